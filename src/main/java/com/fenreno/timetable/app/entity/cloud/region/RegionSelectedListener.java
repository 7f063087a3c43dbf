/*
 * Callback interface whose single method receives the chosen Region.
 */
package com.fenreno.timetable.app.entity.cloud.region;

import de.fenreno.cloudapi.model.Region;

/**
 * Told which region the user chose.
 */
public interface RegionSelectedListener {

    void onRegionSelected(Region region);
}
