/*
 * Epoxy card offering three status buttons. Each click reports a fixed StatusEnum value, together
 * with this model, to the StatusListener given at construction. bind only wires the buttons
 * through ButterKnife, so acting on the choice is left to the listener.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.v7.widget.CardView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;

import de.fenreno.cloudapi.core.StatusEnum;

public class HomeStatusModel extends EpoxyModel<CardView> {

    private final StatusListener listener;

    public HomeStatusModel(StatusListener statusListener) {
        // The class name serves as the id, so every instance of this model gets the same id.
        id(getClass().getName());
        this.listener = statusListener;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.card_status;
    }

    @Override
    public void bind(CardView cardView) {
        super.bind(cardView);
        ButterKnife.bind(this, cardView);
    }

    public interface StatusListener {
        /**
         * The model is passed along so the receiver can act on the card that produced the choice.
         */
        void onStatusSelected(EpoxyModel model, StatusEnum status);
    }

    @OnClick(R.id.button_pupil)
    public void pupil() {
        listener.onStatusSelected(this, StatusEnum.PUPIL);
    }

    @OnClick(R.id.button_student)
    public void student() {
        listener.onStatusSelected(this, StatusEnum.STUDENT);
    }

    @OnClick(R.id.button_other)
    public void other() {
        // The third button reports StatusEnum.NONE rather than a value of its own.
        listener.onStatusSelected(this, StatusEnum.NONE);
    }

}
