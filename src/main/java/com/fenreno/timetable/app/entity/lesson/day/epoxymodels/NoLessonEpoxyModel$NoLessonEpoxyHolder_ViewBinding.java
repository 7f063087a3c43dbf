/*
 * Connects the empty-day row's holder to its layout: the constructor looks up the image and the
 * primary and secondary text views by id and stores them. Unbind nulls them and clears the target,
 * so a repeated call throws.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class NoLessonEpoxyModel$NoLessonEpoxyHolder_ViewBinding implements Unbinder {
    private NoLessonEpoxyModel.NoLessonEpoxyHolder target;

    public NoLessonEpoxyModel$NoLessonEpoxyHolder_ViewBinding(NoLessonEpoxyModel.NoLessonEpoxyHolder target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, naming the field in the
        // message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", AppCompatImageView.class);
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text_primary, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, R.id.text_secondary, "field 'text2'", TextView.class);
    }

    @Override
    public void unbind() {
        NoLessonEpoxyModel.NoLessonEpoxyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.text1 = null;
        target.text2 = null;
    }
}
