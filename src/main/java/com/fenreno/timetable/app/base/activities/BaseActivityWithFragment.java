package com.fenreno.timetable.app.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.user.account.LoginStatusActivity;

import de.fenreno.cloudapi.helper.account.AccountHelper;

import timber.log.Timber;

/**
 * Base for activities showing a single fragment.
 *         <p/>
 * * Saves {@link ActionBar} for further use.
 *         <p/>
 *
 */
public abstract class BaseActivityWithFragment extends BaseActivity  {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.fab)
    protected FloatingActionButton fab;
    private Fragment currentFragment;
    private ActionBar mActionBar;

    private static final int REQUEST_LOGIN = 16;
    private boolean loginRequested;

    /**
     * The layout must be set before ButterKnife.bind, which looks up the toolbar and fab in it.
     * The binding must happen before the toolbar is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Action bar setup and fragment creation run on every resume. Whatever state the previous
     * fragment held is not carried over.
     */
    @Override
    protected void onResume() {
        if (mActionBar != null) {
            setupActionBar(mActionBar);
        }

        reloadFragment();
        super.onResume();
    }

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Creates the fragment anew and puts it into the content container.
     */
    protected void reloadFragment() {
        Timber.tag(getTag());
        Timber.v("Recreating fragment");
        // A new fragment from the subclass is placed into fragment_content each time this is
        // called.
        currentFragment = createFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, currentFragment).commit();
    }

    /**
     * For a screen that needs a signed-in user: without an account the account status screen
     * opens, and returns here once the user has signed in. Leaving it without signing in closes
     * this screen too.
     */
    protected void setLoginRequired(boolean required) {
        if (required && !loginRequested && !isFinishing() && !new AccountHelper(this).isSignedIn()) {
            loginRequested = true;
            final Intent intent = new Intent(this, LoginStatusActivity.class);
            intent.putExtra("return_on_success", true);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            loginRequested = false;
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    protected abstract void setupActionBar(ActionBar actionBar);

    @OnClick(R.id.fab)
    protected abstract void fabAction();

    /**
     * Creates the fragment to show.
     *
     * @return the new fragment
     */
    protected abstract Fragment createFragment();
}
