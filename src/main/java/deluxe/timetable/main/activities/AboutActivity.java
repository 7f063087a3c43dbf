/*
 * Shows one screen whose only content is a text view, built in code and filled with the
 * R.string.hello resource.
 */
package deluxe.timetable.main.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenreno.timetable.R;

public class AboutActivity extends Activity {
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        text.setText(R.string.hello);
        setContentView(text);
    }
}
