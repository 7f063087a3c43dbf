/*
 * Writes a bundle's contents to the debug log, one line per key, or a single line when there is no
 * bundle.
 */
package com.fenreno.timetable.app.tool

import android.os.Bundle
import timber.log.Timber

/**
 * Logs each key and value of a bundle under the given tag.
 */
object BundleDumper {

    fun dump(bundle: Bundle?, tag: String) {
        if (bundle == null) {
            Timber.tag(tag).d("no bundle")
            return
        }
        for (key in bundle.keySet()) {
            Timber.tag(tag).d("%s = %s", key, bundle.get(key))
        }
    }
}
