package deluxe.timetable.main.entity.lesson;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenreno.timetable.R;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.datastructure.LessonDayAdapter;

import java.util.ArrayList;

/**
 * This fragments represents one day of the week in the dayview.
 * <p/>
 * It uses the arguments to retrieve the day it represents.
 * This day-int is then used to show lessons of this day in a list view.
 */
public class LessonDayFragment extends SherlockFragment {


    // Key for the arguments
    public static final String KEY_DAY = "key_day";

    private static final String TAG = "Lesson day fragment";
    // helpers
    private TimetableConfiguration mSettings;

    // members
    private boolean initialized = false;
    private int mDay = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The settings helper is created once per fragment instance and kept if the view is
        // created again.
        if (!initialized) {
            initialized = true;
            mSettings = new TimetableConfiguration(getSherlockActivity());

        }

        // get day
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An argument under KEY_DAY overrides a value passed through setDay. Without that key
            // the current mDay is kept, which stays -1 if setDay was never called.
            int day = bundle.getInt(KEY_DAY, mDay);
            mDay = day;
        }

        LinearLayout layout = new LinearLayout(getSherlockActivity());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        Log.d(TAG, "creating lesson view for day " + mDay);

        // This queries the database on every view creation, so the list reflects lessons saved
        // since the last time it was shown.
        ListView listView = createListview();
        // if there are lessons, show them.
        if (listView.getAdapter().getCount() > 0) {
            // A weight of 1 makes the list take the remaining height of the vertical layout.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1);
            listView.setLayoutParams(params);
            // The context menu is registered on the list only, so a long press on a lesson reaches
            // the fragment's context menu handling.
            registerForContextMenu(listView);
            layout.addView(listView);
        } else if (mDay > 1) {
            // If the day has no lessons (and is greater than 1),
            // a message will be displayed that there are no
            // lessons today.
            TextView tv = new TextView(getActivity());
            tv.setText(R.string.today_no_lessons_message);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1);
            tv.setLayoutParams(params);
            layout.addView(tv);
        }

        return layout;
    }

    /**
     * Creates a list with all lessons of a given day.
     *
     * @return the created ListView
     */
    private ListView createListview() {
        Log.d(TAG,
                "creating list of lessons for the fragment for day " + mDay);

        long currentSubjectsId = mSettings.getActiveTimetableID();
        LessonManager mLessonManager = new LessonManager(getActivity()
                .getApplicationContext());
        // Only lessons of the active timetable and the current week are shown.
        ArrayList<Lesson> lessonsOfDay = mLessonManager.getLessonsOfDay(
                currentSubjectsId, mDay, 0,
                mSettings.getCurrentWeek());
        ArrayAdapter<Lesson> items = new LessonDayAdapter(getActivity(),
                R.layout.blockitem, lessonsOfDay);
        Log.d(TAG, "number of lessons for this day is " + items.getCount());

        ListView listView = new ListView(getActivity()
                .getApplicationContext());
        listView.setAdapter(items);
        return listView;
    }

    /**
     * Set the day for this fragment.
     *
     * @param day the day to show
     */
    public final void setDay(int day) {
        // This must be called before onCreateView, and an argument under KEY_DAY still takes
        // precedence over it.
        mDay = day;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
