/*
 * Stand-in for the Google Places autocomplete screen
 * (com.google.android.gms.location.places.ui.PlaceAutocomplete), whose client library is not
 * served. The screen itself belongs to Google Play services and is not rebuilt: the intent built
 * here asks Google Play services for it, so where that is absent (as under Robolectric) the search
 * ends where Android would show the screen. The chosen place, or the error, is read from the
 * result intent under the extras named here. It holds only the members the app calls.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static final String EXTRA_PLACE_ID = "place_id";
    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    private PlaceAutocomplete() {
    }

    /**
     * Ignores the context and reads each field from a string extra when its getter is called,
     * whereas Google Play services unparcels a whole place from the result.
     */
    public static Place getPlace(Context context, final Intent result) {
        return new Place() {
            @Override
            public String getId() {
                return result.getStringExtra(EXTRA_PLACE_ID);
            }

            @Override
            public CharSequence getName() {
                return result.getStringExtra(EXTRA_PLACE_NAME);
            }

            @Override
            public CharSequence getAddress() {
                return result.getStringExtra(EXTRA_PLACE_ADDRESS);
            }
        };
    }

    public static Status getStatus(Context context, Intent result) {
        // Always ERROR here, whatever the result holds, whereas Google Play services returns the
        // status carried in the result.
        return new Status(CommonStatusCodes.ERROR, result.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static final class IntentBuilder {

        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        /**
         * @return the request for Google Play services' place search, limited by the filter
         */
        public Intent build(Activity activity) {
            final Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE")
                    .setPackage("com.google.android.gms")
                    .putExtra("mode", mode);
            if (filter != null) {
                intent.putExtra("country", filter.getCountry()).putExtra("type_filter", filter.getTypeFilter());
            }
            return intent;
        }
    }
}
