package com.fenreno.timetable.app.components.screenshot;

/**
 * List of possible error types while taking a screen shot.
 */
public enum ScreenShotError {
    /**
     * Currently the only constant.
     */
    Null,
}
