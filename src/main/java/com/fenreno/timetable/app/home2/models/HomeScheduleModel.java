package com.fenreno.timetable.app.home2.models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.timetable.R;
import com.fenreno.timetable.misc.analytics.Reporter;

import java.util.List;

import timber.log.Timber;

/**
 * Card showing the active timetable's name on a button. Tapping the button lets the user pick
 * another timetable.
 */
public class HomeScheduleModel extends EpoxyModel<CardView> {

    @BindView(R.id.btn_choose_timetable)
    Button mChooseTimetableButton;

    private final TimetableRepository timetableStore;
    private final Context context;
    private final Reporter reporter;

    public HomeScheduleModel(Context context, TimetableRepository timetableStore, Reporter reporter) {
        id(1);
        this.context = context;
        this.reporter = reporter;
        this.timetableStore = timetableStore;

    }

    @Override
    public void bind(CardView cardView) {
        super.bind(cardView);
        ButterKnife.bind(this, cardView);

        // set active schedule name inside Button
        Timetable activeSchedule = timetableStore.getOrCreateTimetable(R.string.timetable);
        mChooseTimetableButton.setText(activeSchedule.getName());
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.card_home_active_schedule;
    }

    @OnClick(R.id.btn_choose_timetable)
    public void chooseTimetable() {
        buildTimetableDialog().show();
    }

    /**
     * Builds a single choice dialog with all existing schedules, the active one preselected.
     * <p>
     * Only the schedules which existed at the time of method call are listed.
     * Choosing a different schedule makes it the active one.
     *
     * @return dialog instance
     */
    private AlertDialog buildTimetableDialog() {
        final List<Timetable> timetables = timetableStore.getAllTimetables();
        reporter.reportTimetableCount(timetables.size());
        final CharSequence[] names = new CharSequence[timetables.size()];
        // This stays -1 when no schedule matches the active id, and the dialog then opens with
        // nothing checked.
        final long activeId = timetableStore.getCurrentTimetableId(R.string.timetable);
        int activeIndex = -1;
        // names and timetables share indices, so 'which' in the click handler indexes both.
        for (int i = 0; i < timetables.size(); i++) {
            names[i] = timetables.get(i).getName();
            if (timetables.get(i).getId() == activeId) {
                activeIndex = i;
            }
        }

        Timber.d("Creating schedules dialog with %d items.", timetables.size());

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_active_timetable);

        builder.setSingleChoiceItems(names, activeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list was captured when the dialog was built, so a schedule added while it is
                // open is not offered.
                Timetable clicked = timetables.get(which);
                // Picking the schedule that is already active only closes the dialog, with no
                // write and no report.
                if (clicked.getId() != activeId) {
                    setActiveSchedule(timetables.get(which), timetableStore);
                    reporter.reportTimetable(clicked);
                }
                // Dismissed on every choice, so one tap both selects and closes.
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Sets the selected schedule as the new active schedule and shows its name on the button.
     *
     * @param timetable selected Schedule
     * @param store     store that keeps the active schedule id
     */
    private void setActiveSchedule(Timetable timetable, TimetableRepository store) {
        Timber.d("%s is now the active schedule", timetable.getName());
        // The id is stored first, then the button of the last bound view shows the new name.
        store.setActiveId(timetable.getId());
        mChooseTimetableButton.setText(timetable.getName());
    }
}
