/*
 * Wires the home screen's navigation drawer. The constructor hooks a toggle between the toolbar
 * and the drawer. Each selected entry becomes an Intent for its screen: most are built directly,
 * and the list screens go through entityList with a number in the "list_type" extra. After a match
 * the drawer closes, the screen starts and the entry counts as handled; unknown entries are left
 * to the caller.
 */
package com.fenreno.timetable.app.home2;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.backup.ImportActivity;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.exam.ExamActivity;
import com.fenreno.timetable.app.entity.lesson.day.LessonDayViewActivity;
import com.fenreno.timetable.app.entity.task.TaskActivity;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.user.account.LoginStatusActivity;

/**
 * The home screen's drawer: the toolbar's button opens it, an entry opens its screen and closes
 * the drawer.
 */
public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;

    public NavigationListener(Activity activity, Toolbar toolbar, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        // As a drawer listener the toggle follows the drawer's sliding, and syncState makes the
        // toolbar button match whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final Intent intent;
        // Every case assigns the final intent exactly once. The default returns false before the
        // intent is used, which tells NavigationView the item was not handled, so it is not shown
        // as selected.
        switch (item.getItemId()) {
            case R.id.nav_week_view:
                intent = new Intent(activity, TimetableActivity.class);
                break;
            case R.id.nav_day_view:
                intent = new Intent(activity, LessonDayViewActivity.class);
                break;
            case R.id.nav_tasks:
                intent = new Intent(activity, TaskActivity.class);
                break;
            case R.id.nav_holidays:
                intent = entityList(5);
                break;
            case R.id.nav_exams:
                intent = new Intent(activity, ExamActivity.class);
                break;
            case R.id.nav_subjects:
                intent = entityList(2);
                break;
            case R.id.nav_teachers:
                intent = entityList(3);
                break;
            case R.id.nav_locations:
                intent = entityList(4);
                break;
            case R.id.nav_lesson_types:
                intent = entityList(7);
                break;
            case R.id.nav_exam_types:
                intent = entityList(6);
                break;
            case R.id.nav_timetables:
                intent = entityList(1);
                break;
            case R.id.nav_import:
                intent = new Intent(activity, ImportActivity.class);
                break;
            case R.id.nav_account:
                intent = new Intent(activity, LoginStatusActivity.class);
                break;
            default:
                return false;
        }
        // The drawer is closed before the screen starts, so it is already shut when the user comes
        // back.
        drawerLayout.closeDrawer(GravityCompat.START);
        activity.startActivity(intent);
        return true;
    }

    /**
     * @param listType the list EntityListActivity shows, as its "list_type" extra names it
     */
    private Intent entityList(int listType) {
        // Each call makes a new intent, and the list entries differ only in the number; which list
        // a number stands for is decided by EntityListActivity.
        Intent intent = new Intent(activity, EntityListActivity.class);
        intent.putExtra("list_type", listType);
        return intent;
    }
}
