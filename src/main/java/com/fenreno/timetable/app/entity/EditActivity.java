package com.fenreno.timetable.app.entity;

import android.support.design.widget.FloatingActionButton;

import com.fenreno.timetable.app.base.activities.BaseActivity;

/**
 * Common base class for edit activities of entities.
 */
public abstract class EditActivity extends BaseActivity {

    /**
     * Edit screens provide no floating action button; subclasses may override this.
     */
    @Override
    public FloatingActionButton getFab() {
        return null;
    }
}
