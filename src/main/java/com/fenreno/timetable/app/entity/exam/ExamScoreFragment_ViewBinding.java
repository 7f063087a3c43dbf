/*
 * Assigns the fragment's two text fields from the views with ids mean and info in the given view
 * tree, failing if either is missing or not a TextView. unbind nulls both fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.fenreno.timetable.app.entity.exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class ExamScoreFragment_ViewBinding implements Unbinder {
  private ExamScoreFragment target;

  public ExamScoreFragment_ViewBinding(ExamScoreFragment target, View source) {
    this.target = target;

    target.tvMean = Utils.findRequiredViewAsType(source, R.id.mean, "field 'tvMean'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'tvInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamScoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMean = null;
    target.tvInfo = null;
  }
}
