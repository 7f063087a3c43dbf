/*
 * Builds the placeholder row for a day with no lessons: bind only loads one fixed photo into the
 * image view with Glide, center-cropped.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.Glide;
import com.fenreno.timetable.R;

import org.threeten.bp.LocalDate;

public class NoLessonEpoxyModel extends EpoxyModelWithHolder<NoLessonEpoxyModel.NoLessonEpoxyHolder> {

    public NoLessonEpoxyModel(LocalDate date) {
        // the date is not used yet
    }

    @Override
    protected NoLessonEpoxyHolder createNewHolder() {
        return new NoLessonEpoxyHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.lesson_day_empty;
    }

    @Override
    public void bind(NoLessonEpoxyHolder holder) {
        super.bind(holder);
        // The two text views keep whatever the layout provides, since bind sets only the image;
        // loading on each bind lets Glide replace any earlier request on a reused holder.
        Glide.with(holder.imageView.getContext())
                .load("https://static.pexels.com/photos/92870/pexels-photo-92870.jpeg")
                .centerCrop()
                .into(holder.imageView);
    }

    public class NoLessonEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.image)
        AppCompatImageView imageView;
        @BindView(R.id.text_primary)
        TextView text1;
        @BindView(R.id.text_secondary)
        TextView text2;

        @Override
        protected void bindView(View itemView) {
            // ButterKnife fills imageView, text1 and text2 through
            // NoLessonEpoxyModel$NoLessonEpoxyHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
