/*
 * Feeds a ViewPager two fixed pages. Both are created once with the adapter and handed the same
 * institution subject, so they always show the same institution. getItem returns these instances
 * rather than new ones, and getOverview lets the host reach the details page to push place results
 * into it.
 */
package com.fenreno.timetable.app.entity.cloud.institution.overview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.holiday.download.HolidaysOfInstitutionFragment;

import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The two tabs of an institution: its details and its holidays. Both pages follow the
 * institution the subject emits.
 */
public class InstitutionPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final InstitutionOverviewFragment overview = new InstitutionOverviewFragment();
    private final HolidaysOfInstitutionFragment holidays = new HolidaysOfInstitutionFragment();

    public InstitutionPagerAdapter(Context context, FragmentManager fragmentManager,
                                   BehaviorSubject<CloudInstitution> institutionSubject) {
        super(fragmentManager);
        this.context = context;
        overview.setInstitutionSubject(institutionSubject);
        holidays.setInstitutionSubject(institutionSubject);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the details page. Every other position, in practice 1 since getCount is 2,
        // is the holidays page.
        return position == 0 ? overview : holidays;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.institution : R.string.holidays);
    }

    public InstitutionOverviewFragment getOverview() {
        return overview;
    }
}
