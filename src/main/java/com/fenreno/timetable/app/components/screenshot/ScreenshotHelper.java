/*
 * Renders a view into a bitmap over the app's background image and writes it as PNG or JPEG into a
 * Stundenplan directory on external storage, or under a fixed fallback directory. It then offers
 * to open or share the file. takeScreenshot drives the steps: it draws, asks getCompresFormat for
 * the format, and has saveBitmapToPhone write the file named by getFilePath. showSuccessDialog
 * then builds its intents from the saved path. A write that fails with an IOException ends in a
 * toast, not an exception.
 */
package com.fenreno.timetable.app.components.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import deluxe.timetable.main.tool.Tools;

/**
 * Creates a screenshot on the whole actual timetable and saves it on the phones or sds card.
 * <p/>
 * Formats: JPG, PNG
 */
public class ScreenshotHelper {

    /**
     * Debugging.
     */
    private static final String LOGTAG = "Screenshot";

    /**
     * Qualität des Bildes, je höher, desto besser.
     */
    private static final int IMAGE_QUALITY = 95;

    /**
     * An Activity rather than any Context, since it shows the dialog and starts the viewer and
     * share screens.
     */
    private final Activity context;
    /**
     * Read once per shot for the image format, so a changed setting applies to the next shot.
     */
    private final AppSettings settings;

    /**
     * @param context  the screen the dialogs and messages show on
     * @param settings the settings that give the image format
     */
    public ScreenshotHelper(final Activity context, final AppSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * @param lessontable Der View, der als Screenshot abgelichtet werden soll.
     */
    public final void takeScreenshot(final View lessontable) {

        //Hintergrund holen
        final Resources res = context.getResources();
        // The background is drawn at the top-left and unscaled, before the view. Drawing the view
        // second keeps the timetable on top of it.
        final Bitmap viewBgmd = BitmapFactory.decodeResource(res, R.drawable.background);

        //Bitmap erzeugen
        final Bitmap returnedBitmap = Bitmap.createBitmap(lessontable.getMeasuredWidth(),
                lessontable.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // The bitmap takes the measured size, so the view must already be measured. A zero width
        // or height makes createBitmap throw.
        final Canvas canvas = new Canvas(returnedBitmap);
        final Paint paint = new Paint();
        // A new ARGB_8888 bitmap starts transparent, so where the background image is smaller than
        // the view, those pixels stay transparent unless the view itself paints them.
        canvas.drawBitmap(viewBgmd, 0, 0, paint);
        lessontable.draw(canvas);

        final CompressFormat format = getCompresFormat();

        //Das Bitmap speichern
        final File path = saveBitmapToPhone(context, returnedBitmap, format);
        // A null path means nothing was written. The open/share dialog appears only for a file
        // that exists.
        if (path != null) {
            // The dialog gets the path so its buttons open or share exactly this file.
            showSuccessDialog(path, context);
        } else {
            // Reached when the bitmap is null or writing raised an IOException; the cause is only
            // logged.
            Tools.longToast(context.getString(R.string.unable_to_save_screenshot), context);
        }
    }

    /**
     * Only a stored "jpg" (any case) gives JPEG. Every other value, including "jpeg", falls back
     * to PNG.
     */
    private CompressFormat getCompresFormat() {

        //Das Outputformat aus den Preferences holen.
        final String output_format = settings.getScreenshotFormat();

        final CompressFormat format;
        if (output_format.toLowerCase().equals("jpg")) {
            format = CompressFormat.JPEG;
        } else {
            format = CompressFormat.PNG;
        }
        return format;
    }

    private void showSuccessDialog(final File path, final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //Die MimeType des Files holen.
        final String ext = path.getName().substring(path.getName().indexOf(".") + 1);
        // The extension is everything after the first dot, so "shot_Y-M-D.jpeg" gives "jpeg". The
        // MIME type is looked up from that extension.
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Both the open and the share intent carry this type, so the extension decides which apps
        // are offered; the platform map knows the types for "png" and "jpeg".
        final String type = mime.getMimeTypeFromExtension(ext);

        final String saveMessage = context.getString(R.string.screenshot_successfully_saved, path.getPath());
        // The dialog is not cancelable, so it closes only through one of its three buttons.
        builder.setMessage(saveMessage).setCancelable(false)
                .setPositiveButton(context.getString(R.string.open), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        // A file URI of the saved path, shown by whichever app the system picks
                        // for the type.
                        intent.setDataAndType(Uri.fromFile(path), type);
                        context.startActivity(intent);
                    }
                }).setNeutralButton(context.getString(R.string.share), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(type);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
                // The chooser lets the user pick the receiving app each time, with the image
                // attached as a stream.
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
            }
        }).setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Only closes the dialog; the saved file stays.
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Save the Bitmap into a file on the phone or sd card.
     *
     * @return the file, or null if the bitmap could not be saved
     */
    private File saveBitmapToPhone(
            final Context context, final Bitmap returnedBitmap, final CompressFormat compressFormat) {
        // Stays null when the bitmap is null or the file cannot be opened or written.
        File path = null;
        // A null bitmap skips writing and returns null, which the caller reports with a toast.
        if (returnedBitmap != null) {

            //Folgendermaßen sieht ein Pfad aus:
            //sd/Stundenplan/shot_<Jahr>-<Monat>-<Tag>.png
            try {
                path = getFilePath(compressFormat);
                // The Stundenplan directory is created on the first shot. If the file cannot be
                // opened even so, null is returned.
                path.getParentFile().mkdirs();
                // Opening the stream creates the file or truncates an existing one of the same
                // name. When the file cannot be opened, the FileNotFoundException is an
                // IOException and lands in the catch below.
                final FileOutputStream fileOutput = new FileOutputStream(path);
                // The quality of 95 only affects JPEG. PNG is lossless and ignores it.
                returnedBitmap.compress(compressFormat, IMAGE_QUALITY, fileOutput);
                // An IOException on closing also makes the shot count as not saved.
                fileOutput.close();
                Log.d(LOGTAG, "output finished");
                //TODO:LANG
                Tools.longToast("Screenshot erstellt!", context);
            } catch (final IOException e) {
                Log.e(LOGTAG, "error:" + e.getMessage());
                // Reset because the caller treats a non-null path as a finished file, though a
                // partly written file may remain on disk.
                path = null;
            }

        } else {
            Log.d(LOGTAG, "the received bitmap was null.");
        }
        // Non-null only when getFilePath, opening, compressing and closing all ran without an
        // IOException.
        return path;
    }

    /**
     * Month is 0-based in Calendar, hence +1. Parts are not zero-padded, so March 5 gives "3-5".
     * Shots from the same day share one name, and the later one overwrites the file.
     */
    private File getFilePath(final CompressFormat compressFormat) {
        // The date comes from the device's default time zone.
        final Calendar cal = Calendar.getInstance();

        //Ermitteln, wo die shots gespeichert werden sollen
        String path;
        // Uses the external storage root only while that storage is mounted for reading and
        // writing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //SD Card
            path = Environment.getExternalStorageDirectory().toString();
        } else {
            // When external storage is not mounted, this fixed directory is used as the base
            // instead.
            path = "/mnt/emmc";
        }
        path += "/Stundenplan" + "/";
        // Builds shot_ plus year-month-day, a dot and the format's lowercased name, so PNG gives
        // ".png" and JPEG gives ".jpeg" even when the setting reads "jpg".
        final String filename = "shot_" +
                cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
                + "-" + cal.get(Calendar.DAY_OF_MONTH) + "." +
                compressFormat.toString().toLowerCase();
        //Der vollständige Pfad:
        path += filename;
        // Only names the file; saveBitmapToPhone creates the directory and the file.
        return new File(path);
    }
}
