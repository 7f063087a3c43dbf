/*
 * Epoxy card with a text field and a save button for creating a subject. bind lets ButterKnife
 * fill the two view fields and wire the button to onSaveSubjectClick. That handler checks the
 * trimmed text and either hands a new Subject with a random color to the listener, or marks the
 * field with an error. Storing the subject is left to the listener.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.color.model.ColorPicker;
import com.fenreno.database.greendao.Subject;
import com.fenreno.timetable.R;

public class HomeNewSubjectEpoxyModel extends EpoxyModel<CardView> {
    @BindView(R.id.subject_save)
    AppCompatButton button;

    @BindView(R.id.subject_edit)
    AppCompatEditText editText;

    private SubjectSaveListener listener;

    public interface SubjectSaveListener {
        void onSave(HomeNewSubjectEpoxyModel model, Subject subject);
    }

    public HomeNewSubjectEpoxyModel(SubjectSaveListener subjectSaveListener) {
        super();
        id(1);
        this.listener = subjectSaveListener;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.card_subject;
    }

    @Override
    public void bind(CardView cardView) {
        super.bind(cardView);
        ButterKnife.bind(this, cardView);
    }

    @OnClick(R.id.subject_save)
    void onSaveSubjectClick() {
        // Trimmed input of three or more characters passes. For example, "  ab " trims to "ab",
        // whose length 2 gets the error instead of a save.
        String newSubjectName = editText.getText().toString().trim();
        if (newSubjectName.length() > 2) {
            Subject subject = new Subject();
            subject.setName(newSubjectName);
            subject.setColor(ColorPicker.random(true).getColor());
            listener.onSave(this, subject);
        }else {
            editText.setError(editText.getContext().getString(R.string.name_must_not_be_empty));
        }
    }

}
