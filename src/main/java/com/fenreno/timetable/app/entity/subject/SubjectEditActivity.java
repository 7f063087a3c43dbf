/*
 * Screen for creating or editing one subject. It loads the subject named by a "subject_id" extra,
 * or starts a new one with a random colour, and then lets the user type a name and a short name
 * and choose a colour. The colour list, the wheel dialog and the random button each replace the
 * shared colorPicker field and call updateColors, which repaints the toolbars, the status bar, the
 * text and the input tints. While shortNameText is empty, edits to the name can fill in the short
 * name through the text watchers. The menu's save item writes the subject through SubjectDao,
 * reports it to the tracker and returns its id to the caller.
 */
package com.fenreno.timetable.app.entity.subject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.crashlytics.android.Crashlytics;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fenreno.color.model.ColorPicker;
import com.fenreno.color.ui.TextInputColors;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Subject;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.tool.MessageUtils;

import java.util.List;

import timber.log.Timber;

public class SubjectEditActivity extends BaseActivity {
    /**
     * The subject being edited; loadSubject creates a new one when none was loaded, so later
     * methods can use it directly.
     */
    private Subject subject;

    @BindView(R.id.toolbar_1)
    Toolbar mToolbar1;
    @BindView(R.id.toolbar_2)
    Toolbar mToolbar2;
    @BindView(R.id.subjectName)
    TextInputEditText nameEdit;
    @BindView(R.id.name_layout)
    TextInputLayout nameEditLayout;
    @BindView(R.id.subjectNameShort)
    TextInputEditText mEditSubjectNameShort;
    @BindView(R.id.name_short_layout)
    TextInputLayout shortLayout;
    @BindView(R.id.button_random)
    AppCompatButton btnRandom;
    @BindView(R.id.button_new_color)
    AppCompatButton btnSelect;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public FloatingActionButton getFab() {
        // This screen offers no floating action button.
        return null;
    }

    /**
     * Current colour scheme, set first by loadSubject or by the restore step in onCreate and then
     * replaced by each colour choice. It is written into the subject only when saveSubject runs.
     */
    private ColorPicker colorPicker;
    private SubjectDao subjectDao;

    /**
     * Last short name that subjectNameChange derived from the name field.
     */
    private String abbreviation = "";
    /**
     * Mirrors the text of the short-name field; while it is empty, edits to the name write the
     * derived abbreviation into that field.
     */
    private String shortNameText = "";
    /**
     * Kept so that a second press of the colour button closes an open dialog instead of stacking
     * another.
     */
    private AlertDialog colorDialog;


    //region Lifecycle
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_subject);
        ButterKnife.bind(this);

        final Context context = getApplicationContext();
        // The DAO has to exist before the adapter and loadSubject run, since both read from it.
        subjectDao = new SubjectDao(context);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list is filled from the colours the DAO returns; picking one replaces colorPicker
        // and repaints the screen at once.
        recyclerView.setAdapter(new ColorAdapter(subjectDao.getColors()) {
            @Override
            void onColorSelected(ColorPicker colorPickerSelected) {
                colorPicker = colorPickerSelected;
                updateColors();
            }
        });
        recyclerView.scrollToPosition(Integer.MAX_VALUE / 2 - 10);


        setSupportActionBar(mToolbar1);
        //noinspection ConstantConditions
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.edit_subject);
        }

        // Recover
        if (savedInstanceState != null) {
            // Loads the subject the intent names again (a new one otherwise) and puts back the
            // values written in onSaveInstanceState; the keys must match those used there.
            loadSubject();
            subject.setName(savedInstanceState.getString("subject_name"));
            subject.setShortName(savedInstanceState.getString("subject_name_short"));
            // Only the colour int was saved, so the scheme is rebuilt from it and replaces the one
            // loadSubject set.
            colorPicker = new ColorPicker(savedInstanceState.getInt("subject_scolor"));
        } else {
            loadSubject();

        }


    }

    @Override
    protected final void onResume() {
        super.onResume();

        // The short name is set and copied into shortNameText before the name. The name's text
        // watcher then fires with a non-empty shortNameText and does not overwrite a stored short
        // name. A name typed before the screen was left stays.
        mEditSubjectNameShort.setText(subject.getShortName());
        shortNameText = mEditSubjectNameShort.getText().toString();

        if (nameEdit.length() == 0) {
            nameEdit.setText(subject.getName());
        }
        updateColors();
    }
    //endregion


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both texts are stored trimmed, and only the main colour int of colorPicker is kept.
        outState.putString("subject_name", nameEdit.getText().toString().trim());
        outState.putString("subject_name_short", mEditSubjectNameShort.getText().toString().trim());
        outState.putInt("subject_scolor", colorPicker.getColor());
        super.onSaveInstanceState(outState);
    }

    //region Listener

    @OnTextChanged(R.id.subjectName)
    void subjectNameChange(CharSequence s) {
        // Derives a short name from the trimmed name. More than four characters with spaces gives
        // the first letter of each word ("Linear Algebra" gives "LA"). One longer word gives its
        // first four characters ("Biology" gives "Biol"). Four or fewer characters are used as
        // typed and untrimmed ("Art " stays "Art ").
        final String newName = s.toString().trim();
        if (newName.length() > 4) {
            String[] parts = newName.split(" ");
            if (parts.length > 1) {
                abbreviation = "";
                for (String part : parts) {
                    // Runs of spaces leave empty parts after the split, and those parts are
                    // skipped.
                    if (part.length() > 0) {
                        abbreviation += part.charAt(0);
                    }
                }
            } else {
                abbreviation = newName.substring(0, 4);
            }
        } else {
            abbreviation = s.toString();
        }

        // Filling the short field fires that field's own watcher, which copies the new text into
        // shortNameText.
        if (shortNameText.isEmpty()) {
            mEditSubjectNameShort.setText(abbreviation);
            subject.setShortName(abbreviation);
        }
    }

    @OnTextChanged(R.id.subjectNameShort)
    void subjectNameAbbreviatedChange(CharSequence s) {
        shortNameText = s.toString();
        // An empty short field still clears shortNameText, so the next name edit can fill it
        // again, but the subject keeps its previous short name.
        if (!shortNameText.isEmpty()) {
            subject.setShortName(shortNameText);
        }

    }

    @OnClick(R.id.button_new_color)
    void showColorDialog() {
        Timber.d("preparing dialog.");
        // The button toggles the dialog: if one is showing it is dismissed and forgotten,
        // otherwise a new one is built.
        if (colorDialog != null && colorDialog.isShowing()) {
            colorDialog.dismiss();
            colorDialog = null;
        } else {
            // The wheel opens on the current colour. OK replaces colorPicker with the chosen
            // colour and repaints, while Cancel leaves everything unchanged.
            colorDialog = ColorPickerDialogBuilder.with(this)
                    .setTitle(getString(R.string.choose_color))
                    .initialColor(colorPicker.getColor())
                    .noSliders()
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(10)
                    .setPositiveButton(getString(android.R.string.ok), new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            colorPicker = new ColorPicker(selectedColor);
                            updateColors();
                        }
                    })
                    .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {

                        }
                    })
                    .build();

            colorDialog.show();
        }
    }

    @OnClick(R.id.button_random)
    void randomColor() {
        // Replaces the scheme with a random one and repaints straight away.
        colorPicker = ColorPicker.random(false);
        updateColors();

    }
    //endregion

    //region Methods

    private void loadSubject() {
        // load the Subject if the ID is given
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.d(getTag(), "there are extras: " + extras.size());

            // Only an id above zero counts; a missing key yields -1, and the code below then
            // creates a new subject.
            long extraLong = extras.getLong("subject_id", -1);
            if (extraLong > 0) {
                subject = subjectDao.getById(extraLong);
                colorPicker = subject.getColorScheme();
                Log.d(getTag(), "subject loaded with id: " + extraLong);

            }
        }

        // Reached when there are no extras or no valid id. The new subject has no id, and
        // saveSubject uses that to tell an add from an update.
        if (subject == null) {
            subject = new Subject();
            colorPicker = ColorPicker.random(true);
        }
    }

    /**
     * Returns false without touching the DAO when the trimmed name is empty. The tracker hears of
     * the add or update before the DAO saves, so a new subject still has no id at that point.
     * Success means the DAO returned an id above zero, and the subject count is reported after
     * every save attempt.
     */
    private boolean saveSubject() {
        boolean saved = false;
        final String newName = nameEdit.getText().toString().trim();

        if (newName.length() > 0) {
            subject.setName(newName);
            subject.setColor(colorPicker.getColor());

            if (subject.getId() == null) {
                getSubjectListener().onSubjectAdded(subject);
            } else {
                getSubjectListener().onSubjectUpdated(subject);
            }

            long id = subjectDao.save(subject);

            if (id > 0) {
                saved = true;
            }
            getSubjectListener().onSubjectsChanged(subjectDao.getSubjects());
        }
        return saved;
    }

    /**
     * @return the listener that reports the subjects saved here to the analytics tracker
     */
    private SubjectListener getSubjectListener() {
        // A new listener is made on each call, and each of its three callbacks reports to
        // getTracker().
        return new SubjectListener() {
            @Override
            public void onSubjectAdded(Subject subject) {
                getTracker().reportSubject(subject);
            }

            @Override
            public void onSubjectUpdated(Subject subject) {
                getTracker().reportSubject(subject);
            }

            @Override
            public void onSubjectsChanged(List<Subject> subjects) {
                getTracker().reportSubjectCount(subjects.size());
            }
        };
    }

    private void saveAndFinish() {
        // On success the caller gets RESULT_OK and the subject's id under the same key loadSubject
        // reads. Otherwise a message is shown and the screen stays open.
        if (saveSubject()) {
            // Give ID back to caller
            final Intent data = new Intent();
            data.putExtra("subject_id", subject.getId());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // abort
            MessageUtils.INSTANCE.showMessage(getString(R.string.add_createsubject_noInput), getApplicationContext());
        }
    }
    //endregion

    private void updateColors() {

        // A white text colour gets the light shade for the input tints, and any other text colour
        // gets the dark one.
        int textcolor = colorPicker.getTextColor();

        mToolbar1.setBackgroundColor(colorPicker.getColor());
        mToolbar1.setTitleTextColor(textcolor);
        mToolbar2.setBackgroundColor(colorPicker.getColor());

        setStatusBarColor(colorPicker.getDarkColor());


        // views
        nameEdit.setTextColor(textcolor);
        mEditSubjectNameShort.setTextColor(textcolor);


        // set the color of the buttons
        btnRandom.setTextColor(colorPicker.getDarkColor());
        btnSelect.setTextColor(colorPicker.getDarkColor());

        // A failure while tinting is logged to Crashlytics and printed but not rethrown, so the
        // focus handling below still runs.
        try {
            if (textcolor == Color.WHITE) {
                TextInputColors.apply(nameEdit, nameEditLayout, colorPicker.getLightColor());
                TextInputColors.apply(mEditSubjectNameShort, shortLayout, colorPicker.getLightColor());
            } else {
                TextInputColors.apply(nameEdit, nameEditLayout, colorPicker.getDarkColor());
                TextInputColors.apply(mEditSubjectNameShort, shortLayout, colorPicker.getDarkColor());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // request focus on both inputs
        nameEdit.requestFocus();
        mEditSubjectNameShort.requestFocus();

        // make it lose focus again
        btnSelect.setFocusable(true);
        btnSelect.setFocusableInTouchMode(true);
        btnSelect.requestFocus();
        btnSelect.clearFocus();
        btnSelect.setFocusable(false);
        btnSelect.setFocusableInTouchMode(false);
    }

    //region Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one save item that is always shown in the toolbar.
        menu.add(R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, the toolbar's up arrow included, runs saveAndFinish, so leaving through the
        // menu also saves.
        saveAndFinish();
        return true;
    }

    //endregion
}
