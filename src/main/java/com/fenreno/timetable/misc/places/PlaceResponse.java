/*
 * The body of a place search response as Gson reads it.
 */
package com.fenreno.timetable.misc.places;

import java.util.List;

/**
 * The places found by a search.
 */
public class PlaceResponse {

    public List<InstitutionData> results;

    public boolean hasResults() {
        // A response without a results field leaves the list null. Both that and an empty list
        // count as having no results.
        return results != null && !results.isEmpty();
    }
}
