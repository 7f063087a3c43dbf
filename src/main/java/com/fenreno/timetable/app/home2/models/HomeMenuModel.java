/*
 * Epoxy model for a home-screen card of navigation entries, where each tapped entry starts one
 * activity. The constructor fixes the model id and stores a context. bind swaps in the card view's
 * context and lets ButterKnife wire the five click handlers, so the handlers are only reachable
 * after a bind. Each handler builds an explicit Intent and starts it from the stored context.
 */
package com.fenreno.timetable.app.home2.models;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.lesson.day.LessonDayViewActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;

public class HomeMenuModel extends EpoxyModel<CardView> {

    private Context context;

    public HomeMenuModel(Context context) {
        this.context = context;
        // A fixed id of 1, which Epoxy uses to match this model across list updates.
        id(1);
    }

    @Override
    public void bind(CardView cardView) {
        super.bind(cardView);
        // Replaces the constructor's context with the one the card view was inflated with, so
        // later startActivity calls go through the view's context.
        context = cardView.getContext();
        ButterKnife.bind(this, cardView);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.card_home_menu;
    }

    @OnClick(R.id.frame_timetable)
    public void openTimetable() {
        Intent intent = new Intent(context, TimetableActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.layout_tasks)
    public void opentasks() {
        Intent intent = new Intent(context, TaskActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.layout_week_view)
    public void openDailyView() {
        Intent intent = new Intent(context, LessonDayViewActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.layout_holidays)
    public void openHolidays() {
        Intent intent = new Intent(context, EntityListActivity.class);
        // The only entry that passes an extra: the int 5 under list_type. The other entries start
        // their activity with no extras.
        intent.putExtra("list_type", 5);
        context.startActivity(intent);
    }

    @OnClick(R.id.layout_exams)
    public void openExams() {
        Intent intent = new Intent(context, ExamActivity.class);
        context.startActivity(intent);
    }
}
