package deluxe.timetable.main.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenreno.timetable.R;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.include.iosched.BlocksLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class is an activity containing a graphical representation of the users
 * timetable Each day is represented by a column, each hour a row in that
 * column.
 * 
 */
public class Schedule extends BaseActivity {

	private BlocksLayout blocksView;
	private TimetableConfiguration settings;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// rootView is the framework content container that holds this layout.
		setContentView(R.layout.iosched_blocks_content);
		
		rootView = findViewById(android.R.id.content);
		
		settings = new TimetableConfiguration(this);
		blocksView = (BlocksLayout) rootView.findViewById(R.id.blocks);
		TextView t = new TextView(getApplicationContext());
		t.setText("Another Test");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTracker().trackPageView("/schedule-new");
		LessonManager lm = new LessonManager(getApplicationContext());

		ArrayList<Lesson> lessons = lm.fetchAll(settings.getActiveTimetableID());
		addLessons(lessons);
	}

	private void addLessons(ArrayList<Lesson> lessons) {
		// Cleared first, or every resume would add duplicate blocks.
		blocksView.removeAllBlocks();

		// today is the current day of the week, so markIfActive highlights today's lessons.
		final ScheduleManager.ScheduleSettings scheduleSettings = new ScheduleManager.ScheduleSettings();
		scheduleSettings.today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (Lesson l : lessons) {
			LessonView lv = new LessonView(this, l, scheduleSettings);
			blocksView.addBlock(lv);
		}
	}

}
