/*
 * Lets the user find a backup file on storage and import it. The check button first makes sure the
 * app may read external storage. If not, it asks with request code 5 and continues in
 * onRequestPermissionsResult; otherwise it lists backups through BackupFinder. No result shows a
 * message, one result is picked at once, and several are offered in a dialog. Picking stores
 * selectedBackup and reveals the import button, and importData then runs a BackupImportTask on
 * that file and reports refusal, success with counts, or failure in the status views.
 */
package com.fenreno.timetable.app.backup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.PlusInfoActivity;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.settings.AppSettings;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class ImportActivity extends BaseActivity {

    @BindView(R.id.text1)
    TextView status;

    @BindView(R.id.import_result)
    TextView result;

    @BindView(R.id.details)
    LinearLayout details;

    @BindView(R.id.button_check)
    Button checkButton;

    @BindView(R.id.button_import)
    Button importButton;

    @Inject
    PlusStatus plusStatus;

    @Inject
    AppSettings settings;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Null until selectBackup runs. importData can only be reached after that, because the import
     * button stays hidden until a backup is picked.
     */
    private File selectedBackup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        ButterKnife.bind(this);

        // toolbar
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.import_backup);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both start hidden, so no import can run before a backup is picked; details appear only
        // after a successful import.
        importButton.setVisibility(View.GONE);
        details.setVisibility(View.GONE);
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @OnClick(R.id.button_import)
    public void importData() {
        // Hiding the button first stops a second import of the same file; nothing below shows it
        // again.
        importButton.setVisibility(View.GONE);

        new BackupImportTask(getApplicationContext(), selectedBackup, plusStatus) {
            @Override
            protected void onRefused() {
                // ok, sorry you need plus
                status.setText(R.string.import_refused);
                // The dialog lets the user read about plus or close it, and Close leaves the
                // import screen open.
                PlusInfoActivity.offerPlusInfo(ImportActivity.this);
            }

            @Override
            protected void onSuccess(BackupData data) {
                details.setVisibility(View.VISIBLE);
                status.setText(R.string.import_successful);
                StringBuilder sb = new StringBuilder();
                // Example: 2 timetables, 30 lessons, 4 exams and 0 tasks give four lines, each
                // with a label, a colon and its count.
                sb.append(getString(R.string.timetables)).append(": ").append(data.getTimetables().size()).append("\n");
                sb.append(getString(R.string.lessons)).append(": ").append(data.getLessons().size()).append("\n");
                sb.append(getString(R.string.exams)).append(": ").append(data.getExams().size()).append("\n");
                sb.append(getString(R.string.tasks)).append(": ").append(data.getTasks().size());
                result.setText(sb);
            }

            @Override
            protected void onFailure() {
                status.setText(R.string.import_failed_sorry);
            }
        }.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in checkForExistingBackup.
            case 5: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: the check runs again, now passes the permission test and
                    // searches.
                    checkForExistingBackup();
                } else {
                    status.setText(R.string.permission_required_try_again);
                    // Denied, or the request was cancelled with empty arrays: the check button
                    // stays usable so the user can ask again.
                    checkButton.setEnabled(true);
                }
                break;
            }
        }
    }

    @OnClick(R.id.button_check)
    public void checkForExistingBackup() {

        // first, check for permission
        // ----------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) { // has no permission

            // The permission is checked only on Jelly Bean and later; older versions go straight
            // to the search. The answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    5);

        } else { // we have read permissions

            final List<File> backups = BackupFinder.findBackups(plusStatus.isPlus(), settings);

            // The check button is hidden once a search has run, so after permission is granted the
            // search runs only once per screen.
            checkButton.setVisibility(View.GONE);
            // done, now display result
            if (backups.size() > 0) {

                if (backups.size() == 1) { // only one available

                    // take the first one
                    selectBackup(backups.get(0));

                } else { // more than one, offer selection

                    // not too nice, but it should be enough
                    String[] names = new String[backups.size()];
                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                    for (int i = 0; i < backups.size(); i++) {
                        File b = backups.get(i);
                        String s = b.getName();
                        // For a file named "school-7" the label becomes "school", a newline and
                        // the file's modification date in long format. A name with no dash, or
                        // whose only dash is the first character, is kept whole.
                        int dashIndex = s.lastIndexOf('-'); // cut off the part after the last dash
                        if (dashIndex > 0) s = s.substring(0, dashIndex);
                        s = s + "\n" + dateFormat.format(new Date(b.lastModified()));
                        names[i] = s;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ImportActivity.this);
                    builder.setTitle(getString(R.string.restore_select_backup_message));
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes names, which were built in the same order as backups,
                            // so it maps back to the right file.
                            selectBackup(backups.get(which));
                        }
                    });
                    builder.create().show();
                }
            } else {
                status.setText(R.string.sorry_no_backup_found);
                status.setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * Shows the chosen file's path in the status line in the primary color and reveals the import
     * button.
     */
    private void selectBackup(File selectedBackup) {
        this.selectedBackup = selectedBackup;
        status.setText(getString(R.string.backup_file_found_x, selectedBackup.toString()));
        status.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        importButton.setVisibility(View.VISIBLE);
    }
}
