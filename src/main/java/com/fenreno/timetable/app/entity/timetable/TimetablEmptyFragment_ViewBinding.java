/*
 * Links the empty-timetable fragment's start button to createLesson and removes that link again on
 * unbind.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class TimetablEmptyFragment_ViewBinding implements Unbinder {
	private TimetablEmptyFragment target;

	private View buttonStartView;

	public TimetablEmptyFragment_ViewBinding(final TimetablEmptyFragment target, View source) {
		this.target = target;

		View view;
		// Throws if the inflated view lacks button_start, naming the bound method in the message.
		view = Utils.findRequiredView(source, R.id.button_start, "method 'createLesson'");
		buttonStartView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.createLesson();
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind throws, because the target reference is already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		buttonStartView.setOnClickListener(null);
		buttonStartView = null;
	}
}
