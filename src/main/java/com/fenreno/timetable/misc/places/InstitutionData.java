/*
 * A search result as Gson fills it from the place search response; any field missing from the JSON
 * stays null.
 */
package com.fenreno.timetable.misc.places;

/**
 * One place found by a search: its name, address and place id.
 */
public class InstitutionData {

    private String name;
    public String address;
    private String placeId;

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        // A name "X" with no address gives "X, null".
        return name + ", " + address;
    }
}
