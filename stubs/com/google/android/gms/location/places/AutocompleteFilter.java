/*
 * Stand-in for the filter of the Google Places autocomplete
 * (com.google.android.gms.location.places.AutocompleteFilter), whose client library is not
 * served: the country and the kind of place the suggestions are limited to. It holds only the
 * members the app calls.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    public static final int TYPE_FILTER_ESTABLISHMENT = 1;

    private final String country;
    private final int typeFilter;

    private AutocompleteFilter(String country, int typeFilter) {
        this.country = country;
        this.typeFilter = typeFilter;
    }

    public String getCountry() {
        return country;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {

        private String country;
        private int typeFilter;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country, typeFilter);
        }
    }
}
