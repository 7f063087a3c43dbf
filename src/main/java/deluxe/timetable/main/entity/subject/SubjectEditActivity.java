/*
 * Edits one subject's full name, short name and colour, then saves it and returns its id to the
 * caller. initializeSubject must run before the colour setup and applyColor, because both read
 * subject. There are three ways to change the colour: the picker dialog, the darker and lighter
 * buttons, and swatches of colours returned by subjectManager.getAllColors. Each writes into
 * subject and calls applyColor, which repaints the background and text and rebuilds the picker.
 * The save menu item copies the trimmed fields into subject, saves it and finishes with RESULT_OK
 * or RESULT_CANCELED.
 */
package deluxe.timetable.main.entity.subject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenreno.timetable.R;

import de.devmil.common.ui.color.ColorSelectorDialog;

import deluxe.timetable.database.Subject;
import deluxe.timetable.main.activities.BaseActivity;
import deluxe.timetable.main.tool.ColorManager;
import deluxe.timetable.main.tool.Tools;

import java.util.Random;

public class SubjectEditActivity extends BaseActivity {

    public final static String KEY_SUBJECT_ID = "subject_id";

    /**
     * Step size on HSV's 0..1 saturation and value scales used by the darker and lighter buttons.
     */
    private final float coloradjustment = 0.03f;
    private static final String LOGTAG = "SubjectEdit";
    private static final int MENU_SAVE_ID = 1;
    private Subject subject;
    private SubjectManager subjectManager;
    private EditText mEditShortname;
    private EditText mEditFullname;
    private TextView message;
    private TextView subjectdescription;
    private TextView subjectdescriptionShort;
    private LinearLayout mEditSubjectLayout;
    private Button opencolordialogButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subjectedit);


        subjectManager = new SubjectManager(getApplicationContext());
        getSupportActionBar().setTitle(R.string.edit_subject);

        initializeSubject();

        mEditSubjectLayout = (LinearLayout) findViewById(R.id.EditSubjectLayout);
        mEditFullname = (EditText) findViewById(R.id.subjectName);
        mEditShortname = (EditText) findViewById(R.id.subjectNameShort);

        message = (TextView) findViewById(R.id.textViewMessage);
        subjectdescription = (TextView) findViewById(R.id.textViewEditSubject);
        subjectdescriptionShort = (TextView) findViewById(R.id.textViewEditSubjectShort);

        opencolordialogButton = (Button) findViewById(R.id.button_opencolordialog);


        setColorPickerDialog();
        setDarkerLighterButtons();


        applyColor();

    }

    private void setColorPickerDialog() {
        // The dialog captures the colour current at construction, which is why applyColor builds
        // it again after every change.
        final ColorSelectorDialog colordialog = new ColorSelectorDialog(this,
                new ColorSelectorDialog.OnColorChangedListener() {
                    public void colorChanged(int color) {
                        subject.setColor(color);
                        applyColor();
                    }
                }, subject.getColor());

        opencolordialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colordialog.show();
            }
        });
    }

    private void setDarkerLighterButtons() {
        Button buttonDarker = (Button) findViewById(R.id.button_darker);
        buttonDarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float[] hsv = {0, 0, 0};
                Color.colorToHSV(subject.getColor(), hsv);

                ///make the color darker
                if (hsv[2] - coloradjustment >= 0) {
                    hsv[2] -= coloradjustment;
                }
                /// make it more saturated
                if (hsv[1] + coloradjustment >= 0) {
                    hsv[1] += coloradjustment;
                }

                // HSVToColor with no alpha argument returns a fully opaque colour.
                subject.setColor(Color.HSVToColor(hsv));

                applyColor();
            }
        });

        Button buttonlight = (Button) findViewById(R.id.button_lighter);
        buttonlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float[] hsv = {0, 0, 0};
                Color.colorToHSV(subject.getColor(), hsv);
                // Value is raised only if it stays at or below 1; for example, 0.99 is left
                // unchanged.
                if (hsv[2] + coloradjustment <= 1) {
                    hsv[2] += coloradjustment;
                }
                ///make the color less saturated as well
                if (hsv[1] - coloradjustment >= 0) {
                    hsv[1] -= coloradjustment;
                }

                subject.setColor(Color.HSVToColor(hsv));

                applyColor();
            }
        });
    }

    public static final int getRandomColorWithoutAlpha() {
        Random random = new Random();
        // nextInt gives 0..0xFFFFFE, and subtracting 0x1000000 sets the top byte to 0xFF; for
        // example, 0x123456 becomes 0xFF123456, an opaque colour. Pure white is never produced
        // because the bound is exclusive.
        return random.nextInt(0xFFFFFF) - 0x1000000;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Fields are filled from the subject here rather than in onCreate, while both are empty,
        // so names typed before the screen was left stay when it returns.
        if (mEditFullname.length() == 0 && mEditShortname.length() == 0) {
            mEditFullname.setText(subject.getName());
            mEditShortname.setText(subject.getShortName());
        }
        // Swatches are rebuilt on every resume from what subjectManager returns at that moment.
        setChoosenColors();
        applyColor();
    }

    private void setChoosenColors() {
        Log.d(LOGTAG, "loading and displaying already chosen colors...");
        int[] colors = subjectManager.getAllColors();

        final LinearLayout colorLayout = (LinearLayout) findViewById(R.id.chosencolors);
        // Emptied first, or every resume would add the swatches again.
        colorLayout.removeAllViews();
        // Each swatch is 50dp square, converted to pixels for the device's density.
        int colorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorSize, colorSize);
        final android.view.View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // Each swatch stores its colour as its view id, so one shared listener can read
                // the colour back from whichever view was tapped.
                subject.setColor(v.getId());
                applyColor();
            }
        };

        for (int color : colors) {
            final RelativeLayout rl = new RelativeLayout(getApplicationContext());
            // Each swatch sits inside a RelativeLayout that uses this drawable as its background.
            rl.setBackgroundResource(R.drawable.background_black_1px);
            final TextView colorView = new TextView(getApplicationContext());
            colorView.setBackgroundColor(color);
            colorView.setLayoutParams(params);
            colorView.setId(color);
            colorView.setOnClickListener(listener);
            rl.addView(colorView);
            colorLayout.addView(rl);
        }
    }

    /// creates a new subject or loads the saved subject from bundle parameters
    private void initializeSubject() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            Log.d(LOGTAG, "there are extras: " + extras.size());
            // A missing id defaults to -1, and only positive ids are fetched.
            long subjectId = extras.getLong(KEY_SUBJECT_ID, -1);
            if (subjectId > 0) {
                subject = subjectManager.fetch(subjectId);
                Log.d(LOGTAG, "subject loaded with id: " + subjectId);
            }
        }
        // This covers no extras, no positive id, or fetch giving null; in each case a new subject
        // with a random opaque colour is used.
        if (subject == null) {
            subject = subjectManager.createNewSubject();
            subject.setColor(getRandomColorWithoutAlpha());


        }
    }

    private void saveFieldIntoSubject() {
        subject.setName(mEditFullname.getText().toString().trim());
        subject.setShortName(mEditShortname.getText().toString().trim());
    }

    protected final void saveAndFinish() {
        Log.d(LOGTAG, "starting to save subject...");

        // get the information from the fields into the subject
        saveFieldIntoSubject();

        // save the subject into the database
        final boolean success;
        // Only a result above zero counts as saved; zero or less leads to RESULT_CANCELED and the
        // no-input toast.
        if (subjectManager.save(subject) > 0) {
            success = true;
        } else {
            success = false;
        }
        if (success) {
            final Intent results = new Intent();
            // The id is read after save, so a newly created subject returns its stored id.
            results.putExtra(KEY_SUBJECT_ID, subject.getId());
            setResult(RESULT_OK, results);
            Tools.shortToast(subject.getName() + " " + getString(R.string.subject_saved_successfully), getApplicationContext());
        } else {
            setResult(RESULT_CANCELED);
            Tools.longToast(getString(R.string.add_createsubject_noInput), getApplicationContext());
        }

        // The activity finishes whether or not the save succeeded.
        finish();
    }

    protected final void applyColor() {
        mEditSubjectLayout.setBackgroundColor(subject.getColor());
        // Text colour is derived from the background colour by ColorManager so it stays readable.
        int darkColor = ColorManager.getTextColorAccordingToBG(subject.getColor());
        message.setTextColor(darkColor);
        subjectdescription.setTextColor(darkColor);
        subjectdescriptionShort.setTextColor(darkColor);
        mEditFullname.setTextColor(darkColor);
        mEditShortname.setTextColor(darkColor);

        // Replaces the button's listener with a dialog that opens at the current colour.
        setColorPickerDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps Save in the action bar instead of the overflow menu.
        menu.add(0, MENU_SAVE_ID, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE_ID:
                saveAndFinish();
                break;
        }
        // super is still called after saving, so the base class also sees the selection.
        return super.onOptionsItemSelected(item);
    }
}
