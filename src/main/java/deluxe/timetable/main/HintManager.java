/*
 * Picks a random tip and wraps it in a "did you know" dialog. The dialog's negative button stores
 * true under the tip's key, so later draws skip that tip. getHint rebuilds the tip list through
 * initializeHints on every call, so the constructor only fetches the default preferences and a
 * PlusStatus. Users for whom isPlus is true get one extra thank-you tip. The dialog is returned
 * unshown, or null, and showing it is left to the caller.
 */
package deluxe.timetable.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.plus.status.PlusStatus;

import java.util.ArrayList;
import java.util.Random;

public class HintManager {
    private Context mContext;

    public static String APPHINT_LESSON_EDIT = "apphint_lessson_edit";

    private SharedPreferences preferences;

    private PlusStatus plusStatus;

    /**
     * Null until the first getHint call. It is replaced, not appended to, on each call, so entries
     * never pile up.
     */
    ArrayList<Hint> hints;

    /**
     * Inner rather than static so the constructor can resolve the text through the outer mContext.
     * messageID doubles as the preference key that marks the tip as dismissed.
     */
    private class Hint {
        String message;
        String messageID;

        public Hint(int message_id, String messageID) {
            this.message = mContext.getString(message_id);
            this.messageID = messageID;

        }
    }

    public HintManager(Context context) {
        this.mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        plusStatus = new PlusStatus(mContext);
    }

    private void initializeHints() {
        hints = new ArrayList<Hint>();
        hints.add(new Hint(R.string.hint_timetable_screenshot,
                "hint_screenshot"));
        hints.add(new Hint(R.string.hint_translation, "hint_translation"));
        hints.add(new Hint(R.string.hint_bug, "hint_bug"));
        hints.add(new Hint(R.string.hint_improvement, "hint_improvement"));
        hints.add(new Hint(R.string.hint_menu, "hint_menu_on_mainpage"));
        hints.add(new Hint(R.string.hint_export_data, "hint_export_data"));
        hints.add(new Hint(R.string.hint_select_timetable,
                "hint_timtable_select"));

        if (plusStatus.isPlus()) {
            hints.add(new Hint(R.string.hint_thanks_for_purchasing,
                    "hint_thx_for_purchasing"));
        }
    }

    /**
     * Returns null once five random draws have all hit dismissed tips. Draws are with replacement,
     * so null is possible while some tips are still enabled, and it is certain once every tip is
     * dismissed.
     */
    public AlertDialog getHint() {
        AlertDialog dialog = null;

        initializeHints();

        // get a dialog with a random hint
        Hint hint = null;
        int attempts = 0;

        Random rand = new Random();

        // Try to get only hints which are still enabled.
        // Try 5 times and then give up.
        do {
            hint = hints.get(rand.nextInt(hints.size()));
            attempts++;

            if (attempts > 5) {
                dialog = null;
                return dialog;
            }
        } while (preferences.getBoolean(hint.messageID, false));

        dialog = createAppHint(hint.message, hint.messageID);

        return dialog;
    }

    public AlertDialog createAppHint(String message, final String messageID) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setTitle(R.string.did_you_know_)
                .setPositiveButton(R.string.okay,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(R.string.don_t_show_again,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // apply saves in the background, and this true value is exactly
                                // what getHint's loop tests. The dialog closes on its own after a
                                // button press.
                                preferences.edit().putBoolean(messageID, true).apply();
                            }
                        });
        AlertDialog alert = builder.create();
        return alert;
    }

}
