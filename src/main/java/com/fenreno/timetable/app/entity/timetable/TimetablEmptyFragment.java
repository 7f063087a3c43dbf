/*
 * Fragment placed by TimetableActivity when the chosen timetable has no lessons; its start button
 * opens LessonEditActivity so a first lesson can be created.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.entity.lesson.edit.LessonEditActivity;

public class TimetablEmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the container's layout parameters are not applied to the
        // layout root.
        return inflater.inflate(R.layout.fragment_empty_timetable, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This bind call is what links button_start to createLesson.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.button_start)
    void createLesson() {
        startActivity(new Intent(getActivity(), LessonEditActivity.class));
    }
}
