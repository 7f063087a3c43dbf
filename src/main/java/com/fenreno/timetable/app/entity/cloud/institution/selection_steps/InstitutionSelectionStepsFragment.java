/*
 * Walks the user through choosing a country, region, city and institution in that order. Each step
 * opens the shared EntityListActivity with a list type and the parent entity, and a step that
 * returns OK opens the next step automatically. Every choice is saved to prefs through
 * CountryIntents and also kept in fields that updateButtons draws from. Opening a step removes the
 * later choices from prefs, and for every step except country it also removes that step's own
 * choice. The activity result is OK only while an institution is selected, and choosing one
 * finishes the activity with the list's result data.
 */
package com.fenreno.timetable.app.entity.cloud.institution.selection_steps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;

import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class InstitutionSelectionStepsFragment extends BaseFragment {

    /**
     * Extra key that tells EntityListActivity which list to show, using one of the four values
     * below.
     */
    private static final String LIST_TYPE = "list_type";
    private static final int ALL_COUNTRIES = 12;
    private static final int REGIONS_OF_COUNTRY = 13;
    private static final int INSTITUTION_OF_CITY = 14;
    private static final int CITIES_OF_REGION = 15;

    /**
     * Request codes that tell onActivityResult which step answered.
     */
    private static final int REQUEST_COUNTRY_SELECTION = 2;
    private static final int REQUEST_REGION_SELECTION = 3;
    private static final int REQUEST_INSTITUTION_SELECTION = 4;
    private static final int REQUEST_CITY_SELECTION = 5;

    @Inject
    SharedPreferences prefs;

    @Inject
    CloudApiHelper connectivityChecker;

    @BindView(R.id.button_city_selection)
    Button btnCity;

    @BindView(R.id.button_country)
    Button btnCountry;

    @BindView(R.id.btn_select_school)
    Button btnInstitution;

    @BindView(R.id.button_state)
    Button btnRegion;

    @BindView(R.id.button_close)
    Button btnClose;

    /**
     * The current selections. They are read from prefs in onCreate, replaced by step results, and
     * drawn by updateButtons in onResume.
     */
    private Country country;
    private Region region;
    private City city;
    private CloudInstitution institution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StundenplanApplication.getAppComponent().inject(this);
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.school_selection);
        super.onCreate(savedInstanceState);

        // read previous selections
        country = CountryIntents.fromPreferences(Country.class, prefs);
        // With no stored country, a default is built from the device locale. It is not saved to
        // prefs until the user picks a country.
        if (country == null) {
            country = createDefaultCountry();
        }

        region = CountryIntents.fromPreferences(Region.class, prefs);
        city = CountryIntents.fromPreferences(City.class, prefs);
        institution = CountryIntents.fromPreferences(CloudInstitution.class, prefs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_institution_selection, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Being offline only shows a message; the steps still open.
        if (!connectivityChecker.isOnline()) {
            MessageUtils.INSTANCE.showMessage(R.string.internet_connection_required, getActivity());
        }
        super.onResume();
        // A returning step's onActivityResult runs before onResume, so the buttons show the
        // updated selections.
        updateButtons(country, region, city, institution);
    }

    /**
     * Builds a Country from the locale's ISO code and display name. For the en_US locale these are
     * "US" and "United States".
     */
    private static Country createDefaultCountry() {
        Locale locale = Locale.getDefault();

        Country country = new Country(
                locale.getCountry(),
                locale.getDisplayCountry(),
                null,
                0,
                0
        );

        Timber.d("Country created: %s", country.toString());
        return country;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("Result OK? %s. Request code: %s", resultCode == Activity.RESULT_OK, requestCode);
        // An OK result stores the choice and opens the next step at once. The institution step
        // instead ends the flow.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_COUNTRY_SELECTION:
                    country = CountryIntents.readFromBundle(Country.class, data.getExtras());
                    CountryIntents.save(country, prefs);
                    selectRegion();
                    break;
                case REQUEST_REGION_SELECTION:
                    region = CountryIntents.readFromBundle(Region.class, data.getExtras());
                    CountryIntents.save(region, prefs);
                    selectCity();
                    break;
                case REQUEST_CITY_SELECTION:
                    city = CountryIntents.readFromBundle(City.class, data.getExtras());
                    CountryIntents.save(city, prefs);
                    selectSchool();
                    break;
                case REQUEST_INSTITUTION_SELECTION:
                    institution = CountryIntents.readFromBundle(CloudInstitution.class, data.getExtras());
                    CountryIntents.save(institution, prefs);
                    Timber.i("Received institution. Yaaay!. Finishing institution selection.");
                    // Passes the list activity's intent through as the result, so the caller also
                    // receives the institution extras.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
                default:
                    // ignore
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The step and the later choices were removed from prefs when this step was opened, so
            // the fields are read again from there.
            Timber.i(String.format("Selection (request %s) was cancelled.", requestCode));
            // Country is not read again, since no step removes it from prefs.
            region = CountryIntents.fromPreferences(Region.class, prefs);
            city = CountryIntents.fromPreferences(City.class, prefs);
            institution = CountryIntents.fromPreferences(CloudInstitution.class, prefs);
        }
    }

    /**
     * Each button is enabled only once the step before it has a choice, and the accent colour
     * marks the step to fill next. For example, with only a country chosen, the first block
     * enables region and the second block disables city and keeps region in accent. The third
     * block disables the school button, leaving region as the only accented step.
     */
    private void updateButtons(Country country, Region region, City city, CloudInstitution institution) {
        int accentColor = ContextCompat.getColor(getActivity(), R.color.accent);
        int textColor = ContextCompat.getColor(getActivity(), R.color.text_primary);

        if (country != null) {
            btnCountry.setText(country.getName());
            btnCountry.setTextColor(textColor);
            btnRegion.setEnabled(true);
            btnRegion.setTextColor(accentColor);
        } else {
            btnCountry.setText(R.string.country);
            btnRegion.setEnabled(false);
            btnCountry.setTextColor(accentColor);
        }

        if (region == null) {
            btnRegion.setText(R.string.region);
            btnCity.setEnabled(false);
            btnRegion.setTextColor(accentColor);
            btnCountry.setTextColor(textColor);
            btnCity.setTextColor(textColor);
        } else {
            btnRegion.setText(region.getName());
            btnCity.setEnabled(true);
            btnCountry.setTextColor(textColor);
            btnRegion.setTextColor(textColor);
            btnCity.setTextColor(accentColor);
        }

        if (city == null) {
            btnCity.setText(R.string.city);
            btnInstitution.setEnabled(false);
            btnInstitution.setTextColor(textColor);
        } else {
            btnCity.setText(city.getName());
            btnInstitution.setEnabled(true);
            btnCity.setTextColor(textColor);
            btnInstitution.setTextColor(accentColor);
        }

        // The result follows whether an institution is selected, so leaving with back reports OK
        // only when one is chosen.
        if (institution == null) {
            btnInstitution.setText(R.string.school);
            getActivity().setResult(Activity.RESULT_CANCELED);
            btnClose.setVisibility(View.INVISIBLE);
        } else {
            btnInstitution.setText(institution.getName());
            getActivity().setResult(Activity.RESULT_OK);
            btnClose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes city and institution from prefs before the list opens, and passes the current region
     * as the parent.
     */
    @OnClick(R.id.button_city_selection)
    void selectCity() {
        CountryIntents.remove(City.class, prefs);
        CountryIntents.remove(CloudInstitution.class, prefs);
        // List<City> to select
        final Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra(LIST_TYPE, CITIES_OF_REGION);
        CountryIntents.writeToIntent(region, intent);
        startActivityForResult(intent, REQUEST_CITY_SELECTION);
    }

    /**
     * Country itself is not removed, so cancelling keeps the previous country.
     */
    @OnClick(R.id.button_country)
    void selectCountry() {
        // start over next time
        CountryIntents.remove(Region.class, prefs);
        CountryIntents.remove(City.class, prefs);
        CountryIntents.remove(CloudInstitution.class, prefs);
        // List<Country> to select
        final Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra(LIST_TYPE, ALL_COUNTRIES);
        startActivityForResult(intent, REQUEST_COUNTRY_SELECTION);
    }

    @OnClick(R.id.button_state)
    void selectRegion() {
        // start over next time
        CountryIntents.remove(Region.class, prefs);
        CountryIntents.remove(City.class, prefs);
        CountryIntents.remove(CloudInstitution.class, prefs);
        // List<Region> to select
        final Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra(LIST_TYPE, REGIONS_OF_COUNTRY);
        CountryIntents.writeToIntent(country, intent);
        startActivityForResult(intent, REQUEST_REGION_SELECTION);
    }

    /**
     * Passes the current city as the parent of the institution list.
     */
    @OnClick(R.id.btn_select_school)
    void selectSchool() {
        CountryIntents.remove(CloudInstitution.class, prefs);
        // List<Institutions> to select
        final Intent intent = new Intent(getActivity(), EntityListActivity.class);
        intent.putExtra(LIST_TYPE, INSTITUTION_OF_CITY);
        CountryIntents.writeToIntent(city, intent);
        startActivityForResult(intent, REQUEST_INSTITUTION_SELECTION);
    }

    /**
     * Only visible once an institution is chosen, so finishing keeps the RESULT_OK set by
     * updateButtons.
     */
    @OnClick(R.id.button_close)
    public void close() {
        getActivity().finish();
    }

}
