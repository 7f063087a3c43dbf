/*
 * Builds the list row for one lesson: bind colors the row from the subject's color scheme, fills
 * time, type, week label, subject, location and teacher, and hides each optional part that has no
 * data. Taps and long presses go to the shared LessonActions with the lesson and the view. A
 * lesson with a note gets an expand icon whose two listeners replace each other on every click,
 * showing or hiding the note. Bind and unbind both reset the note to hidden, so a reused row does
 * not open expanded.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.Teacher;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.lesson.day.listener.LessonActions;
import com.fenreno.utilities.Week;

public class LessonEpoxyModel extends EpoxyModelWithHolder<LessonEpoxyModel.LessonEpoxyHolder> {

    private final Lesson lesson;
    private final Week week;
    private final LessonActions lessonActions;

    public LessonEpoxyModel(Lesson lesson, Week week, LessonActions lessonActions) {
        // The lesson's id becomes the Epoxy model id used to match rows across list updates;
        // lesson must not be null.
        id(lesson.getId());
        this.lesson = lesson;
        this.week = week;
        this.lessonActions = lessonActions;
    }

    @Override
    protected LessonEpoxyHolder createNewHolder() {
        return new LessonEpoxyHolder();
    }

    @Override
    public void bind(LessonEpoxyHolder holder) {
        super.bind(holder);
        // Background color
        holder.layout.setBackgroundColor(lesson.getSubject().getColorScheme().getColor());
        // text color
        final int textColor = lesson.getSubject().getColorScheme().getTextColor();
        // This one text color is reused for every label and icon tint below, so all of them follow
        // the subject's scheme.
        holder.time.setTextColor(textColor);
        // Start and end times go on two lines, each formatted by the lesson with the view's
        // context.
        String time = String.format("%s\n%s", lesson.getStartTimeString(holder.time.getContext()), lesson.getEndTimeString(holder.time.getContext()));
        holder.time.setText(time);

        // Both the id and the loaded type are checked, so a type id whose type cannot be resolved
        // still hides the label.
        if (lesson.getLessonTypeId() == null || lesson.getType() == null) {
            holder.type.setVisibility(View.GONE);
        } else {
            holder.type.setText("[" + lesson.getType().getName() + "]");
            // Alpha 200 of 255 makes the type label about 78% opaque in the same base color.
            final int typeColor = ColorUtils.setAlphaComponent(textColor, 200);
            holder.type.setTextColor(typeColor);
            holder.type.setVisibility(View.VISIBLE);
        }
        // The label appears only when A/B weeks are switched on and this week is not the ALL type;
        // each branch sets visibility both ways because the holder may still carry state from
        // another lesson.
        if (week.isAbWeekEnabled() && week.getWeekTypeId() != Week.WeekType.ALL.getId()) {
            holder.abWeek.setText(week.toString());
            holder.abWeek.setTextColor(textColor);
            holder.abWeek.setVisibility(View.VISIBLE);

        } else {

            holder.abWeek.setVisibility(View.GONE);
        }

        // Subject
        holder.lessonName.setText(lesson.getSubject().getName());
        holder.lessonName.setTextColor(textColor);


        // Location
        Location location = lesson.getLocation();
        // A location with an empty name is treated like none; getName must not return null, or
        // length throws.
        if (location == null || location.getName().length() <= 0) {
            holder.locationIcon.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
        } else {
            holder.location.setText(location.getName());
            holder.location.setTextColor(textColor);
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.locationIcon.setColorFilter(textColor);
            holder.location.setVisibility(View.VISIBLE);
        }
        // Teacher
        Teacher teacher = lesson.getTeacher();
        // Same rule as for location: a teacher without a name hides both the text and the icon.
        if (teacher == null || teacher.getName().length() <= 0) {
            holder.teacher.setVisibility(View.GONE);
            holder.teacherIcon.setVisibility(View.GONE);
        } else {
            holder.teacher.setText(teacher.getName());
            holder.teacher.setTextColor(textColor);
            holder.teacherIcon.setVisibility(View.VISIBLE);
            holder.teacherIcon.setColorFilter(textColor);
            holder.teacher.setVisibility(View.VISIBLE);
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lessonActions.onLessonClick(lesson, view);
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning the listener's result decides whether the long press is consumed.
                return lessonActions.onLessonLongClick(lesson, view);
            }
        });

        // The note always starts collapsed on bind, whatever state the previous row left.
        holder.note.setVisibility(View.GONE);

        if (TextUtils.isEmpty(lesson.getNote())) {
            holder.moreImage.setVisibility(View.GONE);
        } else {

            holder.moreImage.setVisibility(View.VISIBLE);
            // Note
            holder.note.setText(lesson.getNote());
            holder.note.setTextColor(textColor);

            holder.moreImage.setImageResource(R.drawable.ic_expand_more_black_24dp);
            holder.moreImage.setColorFilter(textColor);
            holder.moreImage.setOnClickListener(expandListener(holder));
        }

    }

    private View.OnClickListener expandListener(final LessonEpoxyHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swapping in the collapse listener makes the next click undo this one; each click
                // builds a fresh listener around the same holder.
                holder.moreImage.setImageResource(R.drawable.ic_expand_less_black_24dp);
                holder.moreImage.setOnClickListener(collapseListener(holder));
                holder.note.setVisibility(View.VISIBLE);
            }
        };
    }

    private View.OnClickListener collapseListener(final LessonEpoxyHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the expand listener: restores the expand icon and listener and hides
                // the note again.
                holder.moreImage.setOnClickListener(expandListener(holder));
                holder.moreImage.setImageResource(R.drawable.ic_expand_more_black_24dp);
                holder.note.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void unbind(LessonEpoxyHolder holder) {
        // Hiding the note before Epoxy releases the holder resets an expanded row.
        holder.note.setVisibility(View.GONE);
        super.unbind(holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.lesson_day_item;
    }


    public class LessonEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.layout)
        ViewGroup layout;
        @BindView(R.id.lesson_time)
        TextView time;
        @BindView(R.id.lesson_ab)
        TextView abWeek;
        @BindView(R.id.lesson_subject_name)
        TextView lessonName;
        @BindView(R.id.lesson_teacher)
        TextView teacher;
        @BindView(R.id.lesson_teacher_icon)
        ImageView teacherIcon;
        @BindView(R.id.lesson_location)
        TextView location;
        @BindView(R.id.lesson_location_icon)
        ImageView locationIcon;
        @BindView(R.id.lesson_type)
        TextView type;
        @BindView(R.id.lesson_note)
        TextView note;
        @BindView(R.id.lesson_more)
        ImageView moreImage;

        @Override
        protected void bindView(View itemView) {
            // ButterKnife runs LessonEpoxyModel$LessonEpoxyHolder_ViewBinding here, which fills
            // all eleven fields or throws if one is missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
