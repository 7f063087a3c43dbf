/*
 * Shows the locally stored holidays in a RecyclerView whose models come from HolidayListPresenter,
 * and sends the user on to create, edit, delete or download holidays. The presenter is created in
 * onCreate and the adapter in onCreateView. onResume rebuilds the list from the presenter each
 * time the fragment returns, so changes saved in HolidayEditActivity appear. Row taps arrive
 * through HolidayClickListener: a short tap reloads the holiday and then shows the same
 * edit/delete dialog as a long press. The floating action button offers either the online holiday
 * database, which needs a connection and goes through InstitutionActivity, or manual input.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.holiday.edit.HolidayEditActivity;

import de.fenreno.cloudapi.network.ConnectivityChecker;

/**
 * Lists the holidays and lets the user create, edit or delete them.
 */

public class HolidayEntityListFragment extends BaseFragment implements HolidayClickListener {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    /**
     * Builds the row models, reloads single holidays and deletes them. It is created in onCreate,
     * before any view or click callback can use it.
     */
    private HolidayListPresenter presenter;

    /**
     * Created in onCreateView. onResume and the delete action both replace its models with a fresh
     * list from the presenter.
     */
    private ModelListAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init presenter
        presenter = new HolidayListPresenter(getActivity());
        // Show menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_recyclerview, null);

        // Binding has to happen before recyclerView is used on the next lines; until then the
        // field is null.
        ButterKnife.bind(this, v);

        // Set up epoxy adapter and recycler
        adapter = new ModelListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set each time the view is created, so the button always calls back into
        // this fragment.
        getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Create new
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.download_holidays_) //
                        .setMessage(R.string.holiday_create_message) //
                        .setPositiveButton(R.string.search_online_holiday_database, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Connectivity is checked before the notice is shown. Offline, the
                                // user only gets a message and never reaches the institution
                                // search.
                                if (ConnectivityChecker.INSTANCE.isOnline(getActivity())) {
                                    // Startup online search afterwards
                                    showOnlineSearchNotice();
                                } else {
                                    showMessage(getString(R.string.internet_needed_for_holiday_database));
                                }
                            }
                        })
                        .setNegativeButton(R.string.manual_input, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // create manually
                                final Intent intent = new Intent(getActivity(), HolidayEditActivity.class);
                                startActivity(intent);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onResume() {
        // Refresh list to show changes made (e.g. edit).
        adapter.setModels(presenter.getModels(this));
        // Tracking runs on every resume, using the presenter's current holidays.
        getTracker().trackHolidays(presenter.getHolidays());
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_school_black_24dp);
        // SRC_IN keeps the icon's shape and replaces its color with white.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // This is the only item added here. onOptionsItemSelected opens institutions for any item
        // it receives and returns true.
        menu.add(R.string.school).setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        openInstitutions();
        return true;
    }

    private void showOnlineSearchNotice() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.holiday_database_notification);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The institution search opens only after the user confirms the notice with OK.
                openInstitutions();
            }
        });
        builder.show();
    }

    /**
     * Open {@link InstitutionActivity} for the user to choose his/her school.
     */
    protected void openInstitutions() {
        final Intent intent = new Intent(getActivity(), InstitutionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onHolidayClick(Holiday holiday) {
        // A short tap differs from a long press only in passing the holiday through
        // presenter.reload first; both then show the same dialog.
        onHolidayLongClick(presenter.reload(holiday));
    }

    @Override
    public boolean onHolidayLongClick(final Holiday holiday) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.holiday_edit_title);

        // Press cancel to abort.
        dialog.setNegativeButton(R.string.cancel, null);

        // Edit
        dialog.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Edit selected holiday.
                final Intent intent = new Intent(getActivity(), HolidayEditActivity.class);
                // HolidayEditActivity reads this key with getLong and loads the holiday by that id
                // from HolidayDao, so the key must match on both sides.
                intent.putExtra("HOLIDAY", holiday.getId());
                startActivity(intent);
            }
        });

        dialog.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete, tracking and refresh run in this order, so the rebuilt list no longer
                // contains the removed holiday.
                presenter.delete(holiday);
                getTracker().trackHolidayDeleted();
                // HolidayEntityListFragment.this is needed here because a plain this would refer
                // to the dialog's click listener.
                adapter.setModels(presenter.getModels(HolidayEntityListFragment.this));
            }
        });

        dialog.show();
        // Returning true tells the row's long-click listener that the press was handled.
        return true;
    }
}
