/*
 * Builds the list row for an exam: bind writes an optional type prefix and the exam name in the
 * subject's color, and forwards taps on the row to the shared ExamActions.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.database.greendao.Exam;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.lesson.day.listener.ExamActions;

public class ExamEpoxyModel extends EpoxyModelWithHolder<ExamEpoxyModel.ExamEpoxyHolder> {

    private final ExamActions examActions;
    private final Exam exam;

    public ExamEpoxyModel(Exam exam, ExamActions examActions) {
        this.exam = exam;
        this.examActions = examActions;
        // The exam's id becomes the Epoxy model id, so the list can match this row across updates;
        // exam must not be null here.
        id(exam.getId());
    }

    @Override
    protected ExamEpoxyHolder createNewHolder() {
        return new ExamEpoxyHolder();
    }

    @Override
    public void bind(ExamEpoxyHolder holder) {
        super.bind(holder);
        // With a type the text reads like "Oral: History ", without one just "History "; the
        // trailing space is always appended.
        StringBuilder buf = new StringBuilder();
        if (exam.getExamType() != null) {
            buf.append(exam.getExamType().getName());
            buf.append(": ");
        }

        buf.append(exam.getName()).append(" ");

        holder.name.setText(buf.toString());
        // Requires the exam to have a subject, since its color is read without a null check.
        holder.name.setTextColor(exam.getSubject().getColor());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No exam is passed, so the handler cannot tell which exam row was tapped.
                examActions.onExamClick();
            }
        });
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.lesson_day_exam;
    }


    public class ExamEpoxyHolder extends EpoxyHolder {
        @BindView(R.id.layout)
        ViewGroup layout;
        @BindView(R.id.exam_name)
        TextView name;

        @Override
        protected void bindView(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
