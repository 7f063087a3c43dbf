/*
 * Writes the daily backup of the whole database as JSON and supplies the Gson that
 * BackupImportTask reads it back with. createBackup loads a BackupData through the DaoSession,
 * skips it when there is nothing the user entered, and writes it to the backup folder from
 * AppSettings. createGson fixes the file format: dates become ISO text, and the linked entity
 * objects are left out so that only their ids are kept.
 */
package com.fenreno.timetable.app.backup;

import android.content.Context;

import com.fenreno.database.entity.DatabaseEntity;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.app.settings.AppSettings;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.threeten.bp.LocalDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Makes the backup of the database that the start-up asks for: one JSON file a day in the backup
 * folder, named backup-yyyyMMdd.json, in place of an earlier one of the same day.
 */
public class BackupManager {

    private final Context context;
    private final AppSettings settings;

    @Inject
    public BackupManager(Context context, AppSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Writes today's backup. Without lessons, exams or tasks there is nothing to keep, and a fresh
     * installation leaves the backup it may restore alone.
     *
     * @return the backup written, or null if there was nothing to back up
     * @throws IOException if the backup folder cannot be written
     */
    public File createBackup() throws IOException {
        final BackupData data = new BackupData(DatabaseInitializer.initialize(context));
        // The start-up task does not use the return value, so null only logs.
        if (data.isEmpty()) {
            Timber.d("Nothing to back up");
            return null;
        }
        final File directory = settings.getBackupDirectory();
        // isDirectory is checked first so an existing folder passes without calling mkdirs. A
        // failure throws, and the start-up task logs it as a failed backup.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        // Locale.US keeps the eight digits ASCII whatever the device language, and the day follows
        // the device's default time zone.
        final String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        final File backup = new File(directory, "backup-" + day + ".json");
        // FileOutputStream truncates an existing file, so a second backup on the same day replaces
        // the first.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(backup), "UTF-8")) {
            createGson().toJson(data, writer);
        } catch (IOException | JsonIOException e) {
            // a failed write (Gson wraps it) leaves no partial backup behind
            backup.delete();
            // Rethrown so the caller sees the failure after the partial file is removed.
            throw e;
        }
        Timber.d("Backup written to %s", backup);
        return backup;
    }

    /**
     * The JSON form of a backup: each entity with its columns, dates as ISO text; the entities it
     * refers to are kept in their own lists, not inside it.
     */
    static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
                    @Override
                    public void write(JsonWriter out, LocalDate date) throws IOException {
                        // LocalDate.toString gives ISO yyyy-MM-dd, which LocalDate.parse reads
                        // back.
                        out.value(date == null ? null : date.toString());
                    }

                    @Override
                    public LocalDate read(JsonReader in) throws IOException {
                        // A JSON null has to be consumed before returning, or the reader would be
                        // left at the wrong position.
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        return LocalDate.parse(in.nextString());
                    }
                })
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        // Fields holding another entity, and greenDAO's __resolvedKey caches, are
                        // skipped, so only the id columns link rows; BackupImportTask relies on
                        // this to rewrite references.
                        return DatabaseEntity.class.isAssignableFrom(field.getDeclaredClass())
                                || field.getName().endsWith("__resolvedKey");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> type) {
                        // No class is skipped as a whole; only the fields above are.
                        return false;
                    }
                })
                .create();
    }
}
