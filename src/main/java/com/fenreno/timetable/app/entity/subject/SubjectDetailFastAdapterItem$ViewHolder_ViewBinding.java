/*
 * Finds the header and detail text views and the clickable layout in a row's view and stores them
 * in the given SubjectDetailFastAdapterItem.ViewHolder, and unbind sets those three fields back to
 * null.
 */
package com.fenreno.timetable.app.entity.subject;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class SubjectDetailFastAdapterItem$ViewHolder_ViewBinding implements Unbinder {
	private SubjectDetailFastAdapterItem.ViewHolder target;

	public SubjectDetailFastAdapterItem$ViewHolder_ViewBinding(SubjectDetailFastAdapterItem.ViewHolder target, View source) {
		this.target = target;

		// Each lookup throws if the view has no such id, and the description string names the
		// field in that error.
		target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
		target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
		target.layout = Utils.findRequiredViewAsType(source, R.id.click_layout, "field 'layout'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		SubjectDetailFastAdapterItem.ViewHolder target = this.target;
		// Target is cleared before the fields, so a second unbind call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.header = null;
		target.detail = null;
		target.layout = null;
	}
}
