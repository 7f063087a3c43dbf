/*
 * Stand-in for a place of the Google Places API (com.google.android.gms.location.places.Place),
 * whose client library is not served. It holds only the members the app calls.
 */
package com.google.android.gms.location.places;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();
}
