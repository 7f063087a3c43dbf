package deluxe.timetable.main.activities;

import android.app.Activity;
import android.os.Bundle;

import com.fenreno.timetable.R;

/**
 * Plain Activity, so this screen gets neither ads nor page tracking.
 */
public class AboutActivity extends Activity {
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.hello);
    }
}
