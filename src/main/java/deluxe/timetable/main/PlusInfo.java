/*
 * Shows the plus-version info screen; its single button launches the store intent from StoreLinks.
 */
package deluxe.timetable.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.external.store.StoreLinks;

import deluxe.timetable.main.tool.Tools;

public class PlusInfo extends Activity {

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.plusview);
        super.onCreate(savedInstanceState);

        Button gotoApp = (Button) this.findViewById(R.id.buttonGotoPlus);
        gotoApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // handle the intent, for example when no store app is present. The catch turns
                    // that into a long toast instead of a crash.
                    startActivity(StoreLinks.getPlusIntent());
                } catch (ActivityNotFoundException e) {
                    Tools.longToast("seems as if you got no valid marked on your phone?", getApplicationContext());
                }
            }
        });

    }

}
