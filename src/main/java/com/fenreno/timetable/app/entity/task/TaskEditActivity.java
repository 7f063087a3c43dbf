/*
 * Form for creating or editing one task, with a title, subject, description, priority, due date
 * and optional photo. A TaskEditPresenter holds the task state, and this activity moves values
 * between it and the views. onCreate fills the presenter from saved state or from the intent
 * extras, then subscribes to changes in title, description and priority. onResume copies the
 * presenter's values back into the views each time the screen returns. The camera app writes
 * photos to a temp file whose path survives recreation through the saved bundle. The save item
 * validates the task, writes it through the DAO session, refreshes widgets and finishes with
 * RESULT_OK.
 */
package com.fenreno.timetable.app.entity.task;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.EditActivity;
import com.fenreno.timetable.app.settings.SettingsPreferences;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.app.ui.dialog.DatePickerDialogHelper;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDate;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

public class TaskEditActivity extends EditActivity {

    /**
     * Bundle key under which tempPhotoPath is kept across recreation.
     */
    private static final String TEMP_PHOTO_PATH = "temp_photo_path";
    /**
     * Request code that onActivityResult matches to recognise the camera's answer.
     */
    private static final int REQUEST_PHOTO = 200;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    AppCompatEditText titleEditText;

    @BindView(R.id.subject)
    AppCompatTextView subjectText;

    @BindView(R.id.description)
    AppCompatEditText descriptionText;

    @BindView(R.id.priority_label)
    AppCompatTextView priorityLabel;

    @BindView(R.id.priority)
    AppCompatSeekBar prioritySeekBar;

    @BindView(R.id.due_date)
    AppCompatTextView dueDateText;

    @BindView(R.id.photo)
    AppCompatImageView photo;

    private TaskEditPresenter presenter;

    /**
     * Absolute path of the file handed to the camera. createImageFile sets it, onActivityResult
     * reads it, and it stays null until a photo is started.
     */
    private String tempPhotoPath;

    private final CompositeSubscription subscriptions = new CompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_edit);
        ButterKnife.bind(this);
        // Built before the saved state or extras are applied below, because both are loaded
        // through it.
        presenter = new TaskEditPresenter(this, new SettingsPreferences(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())));

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.edit_task);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Saved state wins over intent extras, so edits made before a recreation are not replaced
        // by the values in the intent.
        if (savedInstanceState != null) {

            // onSaveInstanceState always writes this key, even when the path is null, so the value
            // read back may be null.
            if (savedInstanceState.containsKey(TEMP_PHOTO_PATH)) {
                this.tempPhotoPath = savedInstanceState.getString(TEMP_PHOTO_PATH);
            }
            presenter.restoreState(savedInstanceState);
        } else if (getIntent().getExtras() != null)
            presenter.readExtras(getIntent().getExtras());


        // All subscriptions share one CompositeSubscription, which is cleared in onDestroy, so the
        // input still reaches the presenter after the camera app was in front.
        subscriptions.add(RxTextView.textChanges(titleEditText).debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence cs) {

                        // Only the last text after 500 ms without typing reaches the presenter;
                        // typing "Exam" quickly leads to a single setTitle("Exam").
                        presenter.setTitle(cs.toString());
                    }
                }));

        subscriptions.add(RxTextView.textChanges(descriptionText).debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence cs) {
                        presenter.setDescription(cs.toString());
                    }
                }));

        // RxSeekBar emits the current progress as soon as it is subscribed. skip(1) drops that
        // first value, so only later changes update the presenter and the label, whether they come
        // from dragging or from setProgress in onResume.
        subscriptions.add(RxSeekBar.changes(prioritySeekBar)
                .skip(1)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer priorityInt) {
                        // fromValue maps the bar position to a priority; onResume maps back with
                        // getValue.
                        presenter.setPriority(TaskPriority.fromValue(priorityInt));
                        priorityLabel.setText(presenter.getPriorityLabel());
                        priorityLabel.setTextColor(presenter.getPriorityColor());
                    }
                }));


    }


    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so a photo that was just added already shows
        // here.
        presenter.showPhoto(photo);


        // show values and hints
        titleEditText.setText(presenter.getTitle());
        titleEditText.setHint(presenter.getTitleHint());
        subjectText.setText(presenter.getSubjectName());
        descriptionText.setText(presenter.getDescription());
        dueDateText.setText(presenter.getDueDateText());
        // A change of progress here reaches the seek bar subscriber from onCreate, which updates
        // the priority label.
        prioritySeekBar.setProgress(presenter.getPriority().getValue());
    }

    @OnClick(R.id.subject)
    void onSubjectClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.subject)
                .setItems(presenter.getSubjectNames(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row in getSubjectNames. After the
                        // selection, the title hint and the due date text are read again from the
                        // presenter.
                        final String subjectName = presenter.selectSubject(which).getName();
                        subjectText.setText(subjectName);
                        titleEditText.setHint(presenter.getTitleHint());
                        dueDateText.setText(presenter.getDueDateText());
                    }
                });
        builder.show();
    }

    @OnClick(R.id.photo)
    void takePhoto() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, and then
        // nothing is started.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();

            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI instead of a file path; the authority must
                // match a FileProvider declared for this app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.example.timetable.files",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_PHOTO);
            }
        } else {
            Timber.e("No camera!");
        }

    }

    @OnClick(R.id.due_date)
    void selectDate() {
        // Relies on the presenter always returning a date, because its fields are read below
        // without a null check.
        LocalDate initDate = presenter.getDueDate();
        DatePickerDialogHelper dialog = new DatePickerDialogHelper(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run from 0 to 11 and LocalDate months from 1 to 12, so March
                // arrives as 2 and becomes 3. The dialog is opened with the reverse shift.
                final LocalDate date = LocalDate.of(year, monthOfYear + 1, dayOfMonth);
                presenter.setDueDate(date);
                dueDateText.setText(presenter.getDueDateText());
            }
        }, initDate.getYear(), initDate.getMonthValue() - 1, initDate.getDayOfMonth());
        dialog.show();
    }


    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds random digits between this prefix and ".jpg", so two photos taken in
        // the same second still get different files.
        String imageFileName = "TASK_" + timeStamp + "_";

        final File storageDir = this.getApplicationContext().getCacheDir();
        // mkdir is only tried when the directory is missing. A failure becomes an IOException,
        // which takePhoto catches and logs without starting the camera.
        if (!storageDir.exists() && !storageDir.mkdir())
            throw new IOException(storageDir.toString() + " cannot be created");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path to process the photo once the camera returns
        tempPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, and so is a path that was never
        // set.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            if (tempPhotoPath != null) {
                // A null return from addPhoto marks failure, which is logged and shown to the
                // user.
                if (presenter.addPhoto(tempPhotoPath) == null) {
                    Crashlytics.logException(new Error("Taking photo failed"));
                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TEMP_PHOTO_PATH, tempPhotoPath);
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Id 7 is the value that onOptionsItemSelected matches to save.
        final MenuItem itemAdd = menu.add(Menu.NONE, 7, Menu.NONE, getString(R.string.save));
        itemAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                final String error = presenter.validate();
                if (error == null) {
                    // Empties the DAO session's entity caches before the presenter's task is
                    // written.
                    getDaoSession().clear();
                    getDaoSession().insertOrReplace(presenter.getTask());

                    WidgetUpdater.update();

                    setResult(RESULT_OK);
                    finish();
                    return true;
                } else {
                    // On a validation error the message is shown and the screen stays open; the
                    // break leads to the superclass handler.
                    MessageUtils.INSTANCE.showMessage(error, getApplicationContext());
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // unsubscribe observables
        subscriptions.clear();

        super.onDestroy();
    }
}
