/*
 * Lets the user pick a JSON backup file from the app's backup directory and returns its absolute
 * path to the calling activity. onCreate binds the layout and reads the settings. onResume rescans
 * the directory each time the screen comes back to the foreground. setAdapter fills the list and
 * wires the click that ends the activity with RESULT_OK and the extra import_filename.
 */
package deluxe.timetable.main.serialization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.settings.AppSettings;

import deluxe.timetable.main.tool.Tools;

import java.io.File;
import java.io.FileFilter;

public class ImportSelection extends Activity {

    private AppSettings settings;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.import_selectlist);
        setTitle(R.string.import_selection_title);

        settings = StundenplanApplication.getAppComponent().appSettings();
        list = (ListView) findViewById(R.id.importlist);
    }

    protected void onResume() {
        super.onResume();

        File basedir = settings.getBackupDirectory();

        // Accepts regular files whose text after the last dot equals json, ignoring case, so
        // backup.JSON passes and backup.json.bak does not; a name without a dot is compared whole.
        FileFilter ff = new FileFilter(){
            public boolean accept(File pathname) {
                if (pathname.isFile()) {
                    String filename = pathname.getName();
                    int dotposition = filename.lastIndexOf(".");
                    if (filename.substring(dotposition + 1, filename.length())
                            .equalsIgnoreCase("json")) {
                        return true;
                    }
                }

                return false;
            }
        };

        File[] fileList = basedir.listFiles(ff);

        // listFiles gives null when the directory is missing, is not a directory or can't be read;
        // a toast then names the path and the screen closes. An existing directory with no matches
        // gives an empty array and so an empty list.
        if (fileList != null) {
            setAdapter(fileList);
        } else {
            Tools.longToast(getString (R.string.sorry_no_files_found_at_dir, basedir
                    .toString()), getApplicationContext());
            finish();
        }
    }

    private void setAdapter(final File[] files) {
        ArrayAdapter<File> adapter = new ArrayAdapter<File>(getApplicationContext(),
                android.R.layout.simple_list_item_2, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                // Reuses a recycled row when the list offers one; only text1 of the two-line
                // layout is filled, with the bare file name.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    view = inflater.inflate(android.R.layout.simple_list_item_2, null);
                } else {
                    view = convertView;
                }

                String filename = files[position].getName();
                TextView tv1 = (TextView) view.findViewById(android.R.id.text1);

                tv1.setText(filename);

                return view;
            }
        };

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes the same array the adapter was built from, so each click maps
                // straight to the file shown in that row.
                File file = files[position];


                Intent result = new Intent();
                result.putExtra("import_filename", file.getAbsolutePath());

                setResult(RESULT_OK, result);
                finish();
            }

        });
    }

}
