/*
 * Base for screens that show tabbed pages. onCreate inflates the pager layout, binds the views,
 * lets the subclass configure the action bar once and supply the pager adapter, then links the tab
 * strip to the pager. Each resume asks the adapter to refresh its pages, and FAB taps go to the
 * subclass's fabAction.
 */
package com.fenreno.timetable.app.base.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;

/**
 * Base for activities showing tabs in a view pager.
 *         <p/>
 * * Passes the {@link ActionBar} on for setup.
 *         <p/>
 *
 */
public abstract class BaseActivityWithViewPager extends BaseActivity  {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.task_fragment_pager)
    ViewPager mViewPager;

    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_viewpager);
        // Binding must happen before setSupportActionBar and setAdapter below, which use the bound
        // toolbar and pager.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        final ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Unlike the single-fragment base, action bar setup runs only here, once per creation,
            // not on every resume.
            setupActionBar(mActionBar);
        }
        final PagerAdapter pagerAdapter = createPagerAdapter();
        // The adapter is set before the tabs are linked, so the tab strip can take its tabs from
        // the adapter's pages.
        mViewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the pages reflect changes made on other screens while this one was paused; the
        // adapter set in onCreate is reused.
        mViewPager.getAdapter().notifyDataSetChanged();
    }


    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    protected abstract void setupActionBar(ActionBar actionBar);

    @OnClick(R.id.fab)
    protected abstract void fabAction();

    /**
     * @return the adapter for the view pager
     */
    protected abstract PagerAdapter createPagerAdapter();
}
