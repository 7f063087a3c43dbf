/*
 * Lists the backup files of a folder, newest first, and trims the list to the newest file for
 * non-Plus users. BackupImportTask calls it again with isPlus false to check that a non-Plus user
 * imports only the file they are allowed.
 */
package com.fenreno.timetable.app.backup;

import com.fenreno.timetable.app.settings.AppSettings;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the backups in the backup folder: its JSON files, newest first. Choosing among older
 * backups is for Plus users; the others get the newest one.
 */
public class BackupFinder {

    public static List<File> findBackups(boolean isPlus, AppSettings settings) {
        return findBackups(isPlus, settings.getBackupDirectory());
    }

    static List<File> findBackups(boolean isPlus, File directory) {
        final File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only plain files count, and the .json extension is matched in any case.
                return file.isFile() && file.getName().toLowerCase().endsWith(".json");
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, so there are no
        // backups.
        if (files == null) {
            return Collections.emptyList();
        }
        final List<File> backups = new ArrayList<>(Arrays.asList(files));
        Collections.sort(backups, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                final int byAge = Long.compare(second.lastModified(), first.lastModified());
                // Files of the same age fall back to descending name order, so backup-b.json comes
                // before backup-a.json.
                return byAge != 0 ? byAge : second.getName().compareTo(first.getName());
            }
        });
        // Non-Plus users get a one-element view of the sorted list; one file or none is returned
        // as it is.
        return isPlus || backups.size() < 2 ? backups : backups.subList(0, 1);
    }
}
