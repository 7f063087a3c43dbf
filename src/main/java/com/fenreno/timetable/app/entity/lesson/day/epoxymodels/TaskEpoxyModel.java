package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.database.greendao.Task;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.lesson.day.actions.TaskActions;

import java.util.List;

/**
 * Epoxy model showing the names of the given tasks, one per line, each in the color of its priority.
 */
public class TaskEpoxyModel extends EpoxyModelWithHolder<TaskEpoxyModel.TaskEpoxyHolder> {

    private final List<Task> tasks;
    private final TaskActions actions;

    /**
     * Creates a new instance of the epoxy model.
     *
     * @param tasks   list of {@link Task} to show, one per line
     * @param actions actions to trigger on click of the task layout
     */
    public TaskEpoxyModel(List<Task> tasks, TaskActions actions) {
        this.tasks = tasks;
        this.actions = actions;
        // Every instance gets the fixed id 1, so two of these models in one adapter would share
        // the same id.
        id(1L);
    }


    @Override
    protected int getDefaultLayout() {
        return R.layout.lesson_day_task;
    }

    @Override
    protected TaskEpoxyHolder createNewHolder() {
        return createHolder();
    }

    protected TaskEpoxyHolder createHolder() {
        return new TaskEpoxyHolder();
    }

    /**
     * Builds one line per task, each colored by its priority, and makes the whole layout a single
     * click target for all tasks.
     */
    @Override
    public void bind(TaskEpoxyHolder holder) {
        super.bind(holder);
        Context context = holder.name.getContext();
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
        // Each line gets its own color span, which also covers its line break, so one task's color
        // never bleeds into the next.
        for (Task task : tasks) {
            int color = ContextCompat.getColor(context, task.getPriority().getColorRes());
            SpannableString line = new SpannableString(task.getName() + "\n");
            // Exclusive on both ends, so text appended after this line does not take on its color.
            line.setSpan(new ForegroundColorSpan(color), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStringBuilder.append(line);
        }
        // drop the trailing line break
        spanStringBuilder.delete(spanStringBuilder.length() - 1, spanStringBuilder.length());
        // SPANNABLE keeps the color spans from the builder.
        holder.name.setText(spanStringBuilder, TextView.BufferType.SPANNABLE);
        // Set on every bind, so a reused holder drops the listener of its earlier model.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onTasksClicked();
            }
        });
    }

    /**
     * Fields are filled by ButterKnife in bindView and stay null until then.
     */
    public class TaskEpoxyHolder extends EpoxyHolder {

        @BindView(R.id.exam_name)
        TextView name;

        @BindView(R.id.layout)
        ViewGroup layout;


        @Override
        protected void bindView(View itemView) {
            ButterKnife.bind(this, itemView);
        }

    }
}
