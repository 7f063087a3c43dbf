/*
 * Lists one subject's summary items. The toolbar takes its colors from a SubjectDetailViewModel
 * that is built lazily from the "subject_id" intent extra. Items stream from the view model
 * through a logging mapper and are added to the adapter on the main thread, and each subscription
 * is kept in a composite disposable. Loading starts in onEnterAnimationComplete on Lollipop and
 * later, or in onResume on older versions. The menu's edit item opens SubjectEditActivity for the
 * same id, and its delete item asks first, then deletes and closes.
 */
package com.fenreno.timetable.app.entity.subject

import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.itemanimators.SlideDownAlphaAnimator
import com.fenreno.timetable.R
import com.fenreno.timetable.app.base.StundenplanApplication
import com.fenreno.timetable.app.base.activities.BaseActivity
import butterknife.ButterKnife
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber

/**
 * Shows the summary items of a subject.
 */
class SubjectSummaryActivity : BaseActivity() {

    /**
     * First used in onResume or onCreateOptionsMenu, when the intent is set. extras!! throws if
     * there are no extras, and getLong gives 0 if "subject_id" is missing.
     */
    private val viewModel: SubjectDetailViewModel by lazy {
        val extras = intent.extras!!
        val id = extras.getLong("subject_id")
        SubjectDetailViewModel(this@SubjectSummaryActivity, id)
    }
    private val adapter = FastItemAdapter<SubjectDetailFastAdapterItem>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects this activity's own fields before the superclass onCreate runs.
        StundenplanApplication.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subject_summary)
        ButterKnife.bind(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = LinearLayoutManager(applicationContext)
        val itemAnimator = SlideDownAlphaAnimator()
        // ANIMATION_DURATION, 250 milliseconds, is widened to the Long the animator takes and only
        // sets how long added items take to appear.
        itemAnimator.addDuration = ANIMATION_DURATION.toLong()
        findViewById<RecyclerView>(R.id.recyclerview)!!.itemAnimator = itemAnimator
        findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = adapter
    }

    override fun onResume() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // Title and subtitle are read again on each resume, so changes made in the edit screen
            // show on return.
            title = viewModel.getTitle()
            subtitle = viewModel.getSubtitle()
        }

        // colors
        findViewById<Toolbar>(R.id.toolbar)!!.setBackgroundColor(viewModel.getToolbarColor())
        findViewById<Toolbar>(R.id.toolbar)!!.setTitleTextColor(viewModel.getTextColor())
        findViewById<Toolbar>(R.id.toolbar)!!.setSubtitleTextColor(viewModel.getTextColor())
        setStatusBarColor(viewModel.getStatusBarColor())
        // Navigation and overflow icons get the text color so they stay visible on the subject's
        // toolbar color.
        tintNavigationIcon(viewModel.getTextColor(), findViewById<Toolbar>(R.id.toolbar))
        tintOverflowIcon(viewModel.getTextColor(), findViewById<Toolbar>(R.id.toolbar))

        super.onResume()

        // from Lollipop on, onEnterAnimationComplete() loads the items
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            adapter.clear()
            loadItems()
        }
    }

    /**
     * Subscriptions are cancelled here and the adapter is emptied in onStop, and before the load in
     * onResume. So each later load starts from an empty list and does not add the same items twice.
     */
    override fun onPause() {
        // clear() disposes the subscriptions but keeps the container usable, so later loads can
        // add to it again.
        disposables.clear()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        adapter.clear()
    }


    /**
     * Loading waits until the window's enter animation ends, so the items slide in after it.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        Timber.d("onEntryAnimationComplete()")
        loadItems()
    }

    private fun loadItems() {
        Timber.d("Loading items")
        // The argument goes straight to the view model. subscribe's fourth argument receives the
        // Disposable when the subscription starts, so onPause can cancel a load still running, and
        // observeOn keeps adapter.add on the main thread.
        viewModel.getItems(150)
                .map(ItemMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("Item received")
                    adapter.add(it)
                },
                        ErrorLogger,
                        CompletionLogger, { disposables.add(it) })
    }

    /**
     * This screen has no floating action button.
     */
    override fun getFab(): FloatingActionButton? =
        null


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // mutate() gives this drawable its own state, so the color filter leaves other uses of the
        // icon untouched.
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_create_black_24dp)!!.mutate()
                .apply {
                    setColorFilter(viewModel.getTextColor(), PorterDuff.Mode.SRC_ATOP)
                    // Edit always shows in the toolbar, while delete only appears in the overflow
                    // menu.
                    menu.add(Menu.NONE, EDIT_MENU_ID, Menu.NONE, R.string.edit_subject).setIcon(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }

        ContextCompat.getDrawable(applicationContext, R.drawable.ic_delete_black_24dp)!!.mutate()
                .apply {
                    setColorFilter(viewModel.getTextColor(), PorterDuff.Mode.SRC_ATOP)
                    menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, R.string.delete).setIcon(this).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            EDIT_MENU_ID -> {
                val intent = Intent(this, SubjectEditActivity::class.java)
                // The same key that the view model reads passes the id on to the edit screen.
                intent.putExtra("subject_id", viewModel.getSubjectId())
                startActivityForResult(intent, 0)
                true
            }
            DELETE_MENU_ID -> {
                // The subject's name fills both the dialog title and message, and a null cancel
                // listener only dismisses the dialog.
                val title = viewModel.getSubject().getName()
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.delete_x_question_title, title))
                        .setMessage(getString(R.string.delete_subject_question_message, title))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.delete) { _, _ ->
                            // delete, then close
                            viewModel.delete()
                            // Closing right after deleting keeps the removed subject off the
                            // screen.
                            finish()
                        }.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns each item unchanged and only logs a warning.
     */
    private object ItemMapper : Function<SubjectDetailFastAdapterItem, SubjectDetailFastAdapterItem> {
        override fun apply(fastAdapterItem: SubjectDetailFastAdapterItem): SubjectDetailFastAdapterItem {
            Timber.w("overview adapter item received 2")
            return fastAdapterItem
        }

    }

    /**
     * Wraps the failure in an Error with a fixed message, so the log shows what failed along with
     * the original cause.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // After the action in the scheduler (main thread)
            val ex = Error("Loading summary items failed!", throwable)
            Timber.e(ex)
        }
    }

    private object CompletionLogger : Action {
        override fun run() {
            Timber.d("item subscription completed")
        }
    }

    /**
     * Menu ids 1 and 2 tell the added items apart in onOptionsItemSelected, and any other id goes
     * on to the superclass.
     */
    companion object {
        private val EDIT_MENU_ID = 1
        private val DELETE_MENU_ID = 2
        private val ANIMATION_DURATION = 250
    }
}
