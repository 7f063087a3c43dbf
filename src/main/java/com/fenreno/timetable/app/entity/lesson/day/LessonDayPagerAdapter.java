/*
 * Serves seven LessonDayFragment pages. getItem, getPageTitle and setPrimaryItem all compute a
 * page's date as today plus its position, so position 0 is today and 6 is six days on.
 */
package com.fenreno.timetable.app.entity.lesson.day;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The pages of the day view: today and the six days after it, each tab named by its weekday. The
 * day shown names the title and subtitle of the screen; when the data changes (the week was
 * switched), every page is made anew.
 */
public class LessonDayPagerAdapter extends FragmentStatePagerAdapter {

    private static final int DAYS = 7;

    private final LessonDayViewActivity activity;
    /**
     * Fixed when the adapter is made, so the pages keep their dates if midnight passes while it
     * lives.
     */
    private final LocalDate today = LocalDate.now();

    public LessonDayPagerAdapter(LessonDayViewActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return LessonDayFragment.newInstance(today.plusDays(position));
    }

    @Override
    public int getCount() {
        return DAYS;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // "EEE" gives the short weekday name in the device's default locale.
        return today.plusDays(position).format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault()));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this several times for the same page, so the title is set again each
        // time.
        activity.updateTitleForDate(today.plusDays(position));
    }
}
