/*
 * main runs the nested Run class through JUnitCore, so that Robolectric's runner supplies the
 * Android environment, and turns the outcome into the exit code. Run.run chains the screens. Each
 * activity is built and resumed, then settle drives the main looper until an explicit intent
 * appears or the time runs out, and that intent becomes the next screen, at most eight times. The
 * system properties server, activity, extras, wait and png steer the run, and all output goes to
 * standard out.
 */
package com.fenreno.timetable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenreno.timetable.app.base.StundenplanApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the program in Robolectric the way Android does. It starts the stand-in
 * cloud server, then the launcher activity (or the activity given as -Dactivity=class with
 * -Dextras=key=value,...), lets the main looper run, follows the activities that get started, prints
 * what each screen shows and writes a PNG of the last one (-Dpng=file, default target/screen.png).
 * It is the start, not a test: it asserts nothing.
 */
public final class ProgramStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix a 360 by 800 dp screen, and the native graphics mode makes drawing
     * produce real pixels for the PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = StundenplanApplication.class, qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void run() throws Exception {
            startServer();
            Intent intent = firstIntent();
            Activity activity = null;
            // The cap of eight stops activities that keep starting each other. A null intent ends
            // the chain: either no launcher activity was found, or nothing was started within the
            // wait.
            for (int screen = 0; screen < 8 && intent != null; screen++) {
                // setup() takes the activity through create, start, postCreate, resume and
                // visible, so its views are attached before settling.
                activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                intent = settle(activity);
                print(activity);
            }
            if (activity != null) {
                writePng(activity, System.getProperty("png", "target/screen.png"));
            }
        }

        private static void startServer() throws Exception {
            String server = System.getProperty("server", "de.fenreno.cloudserver.CloudServer");
            try {
                // invoke(null) needs start to be a public static method without parameters. Only a
                // missing class is tolerated; any other reflection or startup failure ends the
                // run.
                Class.forName(server).getMethod("start").invoke(null);
                System.out.println("stand-in server started: " + server);
            } catch (ClassNotFoundException e) {
                System.out.println("no stand-in server: " + server);
            }
        }

        private static Intent firstIntent() throws Exception {
            String name = System.getProperty("activity");
            if (name == null || name.isEmpty()) {
                // Without -Dactivity the package's launcher intent is used; it is null when the
                // package manager knows no launcher activity.
                return RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            String extras = System.getProperty("extras", "");
            // Example: -Dextras=id=42L,page=2,edit=true,title=Maths gives a long 42, an int 2, a
            // boolean and a string. Only the first = splits a piece, so a value may itself contain
            // =. An empty property yields one empty piece, and pieces without a key are skipped.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d+L")) {
                    intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
                } else if (value.matches("-?\\d+")) {
                    // Digits beyond the int range throw NumberFormatException here; the L suffix
                    // sends such values to the long branch above.
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            return intent;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }

        /**
         * Runs the main looper (and gives background work time) until the activity starts another
         * one, or for at most -Dwait seconds (default 5).
         */
        private static Intent settle(Activity activity) throws InterruptedException {
            // With the default of 5 seconds and the 100 ms sleep below, the loop makes about 50
            // rounds.
            long end = System.currentTimeMillis() + 1000L * Long.getLong("wait", 5L);
            ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
            while (System.currentTimeMillis() < end) {
                // Runs the tasks queued on the main looper, including results that background
                // threads posted since the last round.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns. Intents started through
                // the application context land on the application's shadow, hence the second
                // check.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) next = application.getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("-> started " + next.getComponent().getClassName());
                    return next;
                }
                Thread.sleep(100);
            }
            return null;
        }

        private static void print(Activity activity) {
            System.out.println("==== " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            Menu menu = shadowOf(activity).getOptionsMenu();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) System.out.println("  [menu] " + item.getTitle());
                }
            }
        }

        private static void print(View view, String indent) {
            // A hidden or gone view is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            // The branches run from subclass to superclass: CompoundButton extends Button and
            // Button extends TextView, so a checkbox would otherwise print as a plain button or as
            // text.
            if (view instanceof Toolbar) {
                Toolbar toolbar = (Toolbar) view;
                System.out.println(indent + "[toolbar] " + toolbar.getTitle()
                        + (toolbar.getSubtitle() != null ? " | " + toolbar.getSubtitle() : ""));
            } else if (view instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) view;
                System.out.println(indent + "[" + (button.isChecked() ? "x" : " ") + "] " + button.getText());
            } else if (view instanceof android.widget.Button) {
                System.out.println(indent + "[button] " + ((TextView) view).getText());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof RecyclerView || view instanceof AdapterView) {
                System.out.println(indent + "[list]");
                indent = indent + "  - ";
            }
            // A toolbar's children are not walked, because its title was already printed from the
            // toolbar itself.
            if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // RecyclerView items keep the dash indent. Under any other group the dash is
                    // replaced by spaces and one space is added, so only RecyclerView items show
                    // the marker. Example: under a RecyclerView at an indent of two spaces, items
                    // print after "    - ".
                    print(group.getChildAt(i), view instanceof RecyclerView ? indent : indent.replace("- ", "  ") + " ");
                }
            }
        }

        private static void writePng(Activity activity, String path) throws Exception {
            View root = activity.getWindow().getDecorView();
            // A decor view that was never laid out reports 0, so 480 by 800 pixels is used instead
            // and createBitmap still gets positive sizes.
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file.getAbsolutePath());
        }
    }
}
