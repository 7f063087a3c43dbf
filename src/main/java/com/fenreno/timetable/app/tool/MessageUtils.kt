/*
 * Shows a string or a string resource as a long toast; the resource overload resolves the string
 * and passes it to the string overload.
 */
package com.fenreno.timetable.app.tool

import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * Short messages to the user, shown as a toast.
 */
object MessageUtils {

    fun showMessage(message: String, context: Context) {
        // Toast.makeText must run on a thread with a Looper, which is usually the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showMessage(@StringRes message: Int, context: Context) {
        showMessage(context.getString(message), context)
    }

    /**
     * Throws a NullPointerException when the intent is null.
     */
    fun checkNotNull(intent: Intent?) {
        if (intent == null) {
            throw NullPointerException("Intent is null")
        }
    }
}
