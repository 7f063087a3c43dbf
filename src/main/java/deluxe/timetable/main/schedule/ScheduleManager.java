/*
 * Holds ScheduleSettings, a mutable set of display options that Schedule fills and passes to each
 * LessonView. The constructor prebuilds two LinearLayout parameter sets, one filling with weight 1
 * and one wrapping with weight 0.
 */
package deluxe.timetable.main.schedule;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class ScheduleManager {
	ArrayList<LessonView> lessonViews;

	public static class ScheduleSettings {
		boolean showLessonBegin = true;
		boolean showLessonEnd = true;
		boolean showLessonLocation = false;
		boolean fitWidth = true;
		boolean shortNamesEnabled = true;


		float timefactor = 1;


		public LinearLayout.LayoutParams weightParamFill;
		public LinearLayout.LayoutParams weightParamWrap;

		/**
		 * LessonView compares this with the lesson's day id to decide whether to highlight the
		 * lesson. Schedule sets it from Calendar.DAY_OF_WEEK.
		 */
		public int today = 1;

		public ScheduleSettings() {
			weightParamFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			weightParamWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		}

		/**
		 * Short names are on whenever fitWidth is set, even if shortNamesEnabled is false.
		 */
		public boolean shortNamesEnabled() {
			return fitWidth || shortNamesEnabled;
		}
	}
}
