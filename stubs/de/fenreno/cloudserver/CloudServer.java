/*
 * Stand-in for the cloud server that de.fenreno.cloudapi talks to (sign-up, sign-in, password
 * reset, the signed-in user's profile, the directory of countries, regions, cities and
 * institutions, and the holidays published for an institution) and for the place search web
 * service that PlacesApi asks. Neither can be had here. This one runs in-process on the JDK's
 * com.sun.net.httpserver at the loopback address of the setting R.string.cloud_base_url and keeps
 * its data in memory, starting from a small directory; nothing survives the process. No mail is
 * sent: a password reset gives the user a new password and writes the mail to the console.
 */
package de.fenreno.cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.fenreno.cloudapi.core.ServiceProvider;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class CloudServer {

    private static volatile CloudServer running;

    private final Gson gson = new Gson();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Country> countries = new LinkedHashMap<>();
    private final Map<String, Region> regions = new HashMap<>();
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, Institution> institutions = new LinkedHashMap<>();
    private final List<Place> places = new ArrayList<>();
    private int nextId = 1;

    private CloudServer() {
        Country germany = country("DE", "Germany");
        Region bw = region(germany, "DE-BW", "Baden-Württemberg");
        Region karlsruhe = subRegion(bw, "DE-BW-KA", "Karlsruhe (district)");
        Region stuttgart = subRegion(bw, "DE-BW-S", "Stuttgart (district)");
        Region bavaria = region(germany, "DE-BY", "Bavaria");
        Region berlin = region(germany, "DE-BE", "Berlin");
        Region vienna = region(country("AT", "Austria"), "AT-9", "Vienna");
        City karlsruheCity = city("Karlsruhe", karlsruhe);
        city("Heidelberg", karlsruhe);
        city("Stuttgart", stuttgart);
        city("Munich", bavaria);
        city("Berlin", berlin);
        city("Vienna", vienna);
        institution("Goethe-Gymnasium", karlsruheCity, null, null);
        institution("Karlsruhe University", karlsruheCity, "Kaiserallee 1, 76133 Karlsruhe", "place-2");
        places.add(new Place("Goethe-Gymnasium Karlsruhe", "Goethestraße 5, 76135 Karlsruhe", "place-1"));
        places.add(new Place("Karlsruhe University", "Kaiserallee 1, 76133 Karlsruhe", "place-2"));
        places.add(new Place("Goethe-Gymnasium Munich", "Lindenweg 2, 80331 Munich", "place-3"));
    }

    /**
     * Starts the server where the app's setting points (ServiceProvider is initialised by then),
     * once per class loader, with the starting directory; a later start in the same class loader
     * starts it afresh, with that directory again. A server that is already listening there
     * (started by another Robolectric sandbox of the same JVM) is used.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (running != null) {
            running = new CloudServer();
            return;
        }
        final String baseAddress = ServiceProvider.getBaseUrl();
        final URI uri = URI.create(baseAddress);
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        } catch (BindException e) {
            System.out.println("CloudServer: " + baseAddress + " is in use, using the server there");
            return;
        }
        running = new CloudServer();
        server.createContext("/", exchange -> running.handle(exchange));
        // The dispatcher thread inherits this thread's daemon flag, so the server never keeps
        // the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            final String method = exchange.getRequestMethod();
            final String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            final String route = method + " " + path[0] + (path.length > 2 ? "/*/" + path[2] : path.length > 1 ? "/" + path[1] : "");
            switch (route) {
                case "POST signup":
                    signUp(exchange);
                    return;
                case "POST signin":
                    signIn(exchange);
                    return;
                case "POST password/reset":
                    resetPassword(exchange);
                    return;
                case "GET place/search":
                    searchPlaces(exchange);
                    return;
                default:
                    break;
            }
            final User user = usersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""));
            if (user == null) {
                send(exchange, 401, null);
                return;
            }
            final String id = path.length > 1 ? path[1] : null;
            switch (route) {
                case "GET users/me":
                    send(exchange, 200, user.view());
                    break;
                case "PUT users/me":
                    updateUser(exchange, user);
                    break;
                case "GET countries":
                    listCountries(exchange);
                    break;
                case "GET countries/*/regions":
                    Country country = countries.get(id);
                    send(exchange, 200, country == null ? new ArrayList<Region>() : country.regions);
                    break;
                case "GET regions/*/cities":
                    listCities(exchange, regions.get(id));
                    break;
                case "GET cities/*/institutions":
                    List<Institution> ofCity = new ArrayList<>();
                    for (Institution institution : institutions.values()) {
                        if (institution.city.id.equals(id)) {
                            ofCity.add(institution);
                        }
                    }
                    send(exchange, 200, ofCity);
                    break;
                case "POST institutions":
                    createInstitution(exchange);
                    break;
                default:
                    handleInstitution(exchange, route, institutions.get(id));
                    break;
            }
        } catch (RuntimeException e) {
            // unreadable or incomplete request bodies
            send(exchange, 400, null);
        }
    }

    private void handleInstitution(HttpExchange exchange, String route, Institution institution) throws IOException {
        if (!route.matches("(GET|PUT) institutions/[^/*]+|POST institutions/\\*/holidays")) {
            send(exchange, 404, null);
        } else if (institution == null) {
            send(exchange, 404, null);
        } else if (route.startsWith("GET")) {
            send(exchange, 200, institution);
        } else if (route.startsWith("PUT")) {
            Institution changes = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Institution.class);
            if (changes.name != null && !changes.name.trim().isEmpty()) {
                institution.name = changes.name.trim();
            }
            institution.address = changes.address;
            institution.placeId = changes.placeId;
            send(exchange, 200, institution);
        } else {
            publishHoliday(exchange, institution);
        }
    }

    private void signUp(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        String email = body.get("email").getAsString();
        String password = body.get("password").getAsString();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 8) {
            send(exchange, 400, null);
        } else if (usersByEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            send(exchange, 409, null);
        } else {
            User user = new User();
            user.userId = "u" + nextId++;
            user.email = email;
            user.password = password;
            usersByEmail.put(email.toLowerCase(Locale.ROOT), user);
            send(exchange, 201, null);
        }
    }

    private void signIn(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        User user = usersByEmail.get(body.get("email").getAsString().toLowerCase(Locale.ROOT));
        if (user == null || !user.password.equals(body.get("password").getAsString())) {
            send(exchange, 401, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject view = user.view();
        view.addProperty("accessToken", token);
        send(exchange, 200, view);
    }

    private void updateUser(HttpExchange exchange, User user) throws IOException {
        JsonObject body = read(exchange);
        if (body.has("name")) {
            user.name = body.get("name").getAsString();
        }
        if (body.has("status")) {
            user.status = body.get("status").getAsString();
        }
        if (body.has("institutionId")) {
            user.institutionId = institutions.containsKey(body.get("institutionId").getAsString())
                    ? body.get("institutionId").getAsString() : user.institutionId;
        }
        send(exchange, 200, user.view());
    }

    /**
     * Gives the user of the address a new password; the mail that would carry it is written to
     * the console.
     */
    private void resetPassword(HttpExchange exchange) throws IOException {
        User user = usersByEmail.get(read(exchange).get("email").getAsString().trim().toLowerCase(Locale.ROOT));
        if (user == null) {
            send(exchange, 400, null);
            return;
        }
        user.password = UUID.randomUUID().toString().substring(0, 12);
        System.out.println("CloudServer: mail to " + user.email + ": your new password is " + user.password);
        send(exchange, 204, null);
    }

    /**
     * Lists the countries that have at least as many institutions as the query asks (all without
     * a query), with their counts instead of their regions.
     */
    private void listCountries(HttpExchange exchange) throws IOException {
        String min = query(exchange).get("min_institutions");
        List<JsonObject> result = new ArrayList<>();
        for (Country country : countries.values()) {
            int count = 0;
            for (Institution institution : institutions.values()) {
                count += institution.city.country.equals(country.id) ? 1 : 0;
            }
            if (min == null || count >= Integer.parseInt(min)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", country.id);
                item.addProperty("name", country.name);
                item.addProperty("regionCount", country.regions.size());
                item.addProperty("institutionCount", count);
                result.add(item);
            }
        }
        send(exchange, 200, result);
    }

    /**
     * The cities of a region include those of its sub-regions. An unknown region has none.
     */
    private void listCities(HttpExchange exchange, Region region) throws IOException {
        List<City> result = new ArrayList<>();
        for (City city : cities.values()) {
            Region cityRegion = regions.get(city.region);
            if (region != null && (cityRegion == region || cityRegion.parent == region)) {
                result.add(city);
            }
        }
        send(exchange, 200, result);
    }

    /**
     * Creates an institution in the named city, adding the city to its region when it is new.
     */
    private void createInstitution(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        JsonObject cityData = body.getAsJsonObject("city");
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        Region region = regions.get(cityData.get("region").getAsString());
        String cityName = cityData.get("name").getAsString().trim();
        if (name.isEmpty() || cityName.isEmpty() || region == null || !region.countryId.equals(cityData.get("country").getAsString())) {
            send(exchange, 400, null);
            return;
        }
        City city = null;
        for (City known : cities.values()) {
            Region knownRegion = regions.get(known.region);
            if (known.name.equalsIgnoreCase(cityName) && (knownRegion == region || knownRegion.parent == region)) {
                city = known;
            }
        }
        if (city == null) {
            city = city(cityName, region);
        }
        for (Institution institution : institutions.values()) {
            if (institution.city == city && institution.name.equalsIgnoreCase(name)) {
                send(exchange, 409, null);
                return;
            }
        }
        Institution institution = institution(name, city, null, null);
        institution.postalCode = body.has("postalCode") ? body.get("postalCode").getAsString() : "";
        if (body.has("urls")) {
            body.getAsJsonArray("urls").forEach(url -> institution.urls.add(url.getAsJsonObject().get("value").getAsString()));
        }
        JsonObject created = gson.toJsonTree(institution).getAsJsonObject();
        cityData.addProperty("name", city.name);
        created.add("city", cityData);
        created.add("urls", body.has("urls") ? body.get("urls") : new JsonArray());
        send(exchange, 201, created);
    }

    /**
     * Adds a holiday unless the institution has it already; answers with all its holidays.
     */
    private void publishHoliday(HttpExchange exchange, Institution institution) throws IOException {
        Holiday holiday = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Holiday.class);
        try {
            if (holiday.name == null || holiday.name.trim().isEmpty()
                    || LocalDate.parse(holiday.endDate).isBefore(LocalDate.parse(holiday.startDate))) {
                send(exchange, 400, null);
                return;
            }
        } catch (DateTimeParseException | NullPointerException e) {
            send(exchange, 400, null);
            return;
        }
        for (Holiday known : institution.holidays) {
            if (known.name.equals(holiday.name) && known.startDate.equals(holiday.startDate) && known.endDate.equals(holiday.endDate)) {
                send(exchange, 201, institution.holidays);
                return;
            }
        }
        institution.holidays.add(holiday);
        send(exchange, 201, institution.holidays);
    }

    /**
     * Places whose name holds every word of the query, in any case.
     */
    private void searchPlaces(HttpExchange exchange) throws IOException {
        String query = query(exchange).get("query");
        List<Place> result = new ArrayList<>();
        for (Place place : places) {
            if (query != null && Arrays.stream(query.toLowerCase(Locale.ROOT).split("\\s+"))
                    .allMatch(word -> place.name.toLowerCase(Locale.ROOT).contains(word))) {
                result.add(place);
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("results", result);
        send(exchange, 200, body);
    }

    private JsonObject read(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            result.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return result;
    }

    private void send(HttpExchange exchange, int code, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Country country(String id, String name) {
        Country country = new Country();
        country.id = id;
        country.name = name;
        countries.put(id, country);
        return country;
    }

    private Region region(Country country, String id, String name) {
        Region region = new Region();
        region.id = id;
        region.name = name;
        region.countryId = country.id;
        country.regions.add(region);
        regions.put(id, region);
        return region;
    }

    private Region subRegion(Region parent, String id, String name) {
        Region region = new Region();
        region.id = id;
        region.name = name;
        region.countryId = parent.countryId;
        region.parent = parent;
        if (parent.subRegions == null) {
            parent.subRegions = new ArrayList<>();
        }
        parent.subRegions.add(region);
        regions.put(id, region);
        return region;
    }

    private City city(String name, Region region) {
        City city = new City();
        city.id = "c" + nextId++;
        city.name = name;
        city.region = region.id;
        city.country = region.countryId;
        cities.put(city.id, city);
        return city;
    }

    private Institution institution(String name, City city, String address, String placeId) {
        Institution institution = new Institution();
        institution.id = "i" + nextId++;
        institution.name = name;
        institution.city = city;
        institution.address = address;
        institution.placeId = placeId;
        institutions.put(institution.id, institution);
        return institution;
    }

    private static final class User {
        String userId;
        String email;
        String password;
        String name;
        String status;
        String institutionId;

        JsonObject view() {
            JsonObject view = new JsonObject();
            view.addProperty("userId", userId);
            view.addProperty("email", email);
            view.addProperty("name", name);
            view.addProperty("status", status);
            view.addProperty("institutionId", institutionId);
            return view;
        }
    }

    private static final class Country {
        String id;
        String name;
        List<Region> regions = new ArrayList<>();
    }

    private static final class Region {
        String id;
        String name;
        List<Region> subRegions;
        transient String countryId;
        transient Region parent;
    }

    private static final class City {
        String id;
        String name;
        String region;
        String country;
    }

    private static final class Institution {
        String id;
        String name;
        String address;
        City city;
        String placeId;
        String postalCode;
        List<String> urls = new ArrayList<>();
        List<Holiday> holidays = new ArrayList<>();
    }

    private static final class Holiday {
        String name;
        String startDate;
        String endDate;
    }

    private static final class Place {
        final String name;
        final String address;
        final String placeId;

        Place(String name, String address, String placeId) {
            this.name = name;
            this.address = address;
            this.placeId = placeId;
        }
    }
}
