package com.fenreno.timetable.app.widget.updater.common;

import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViewsService;

import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.tool.MessageUtils;

import timber.log.Timber;

public class WidgetLessonsService extends RemoteViewsService {

    /**
     * @param intent should have a Uri data or a long extra "timetable_id" containing the timetable id.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // null check
        MessageUtils.INSTANCE.checkNotNull(intent);
        // check intent Uri data
        long timetableId;
        final Uri data = intent.getData();
        if (data != null) {
            // The scheme-specific part must be a plain decimal id, or Long.valueOf throws.
            timetableId = Long.valueOf(data.getSchemeSpecificPart());
        } else {
            Timber.d("Intent has no Uri data");
            timetableId = intent.getLongExtra("timetable_id", 0);
        }

        // search for the timetable based on the id
        final TimetableRepository timetableRepository = new TimetableRepository(getApplicationContext());

        // search for timetable
        Timetable timetable = null;
        // Ids of 0 or below skip the lookup. An id that finds nothing falls back to the default
        // timetable too.
        if (timetableId > 0) {
            timetable = timetableRepository.getById(timetableId);
        }

        if (timetable == null) {
            //  no timetable found, fall back to the default timetable
            timetable = timetableRepository.getOrCreateTimetable(R.string.timetable);
        }


        // create a viewfactory for the actual timetable
        Timber.d("creating view factory for timetable %d", timetableId);
        return new LessonsViewFactory(getApplicationContext(), timetable);
    }
}
