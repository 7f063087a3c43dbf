/*
 * Screen for creating an institution in a city read from the intent extras. The user first picks a
 * place through Places autocomplete, which reveals the form. Edits to name, postal code and URL
 * are streamed into the presenter, and the presenter's institution stream writes values back into
 * the fields. The create menu item sends the institution and closes the screen on success. Field
 * and place subscriptions live in one composite that onPause clears and onResume refills. The
 * create request is held apart, so it survives a pause and is disposed only in onDestroy.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.jakewharton.rxbinding2.widget.RxTextView
import com.fenreno.timetable.R
import com.fenreno.timetable.app.base.injection.InjectionComponent
import com.fenreno.timetable.app.base.activities.BaseActivity
import com.fenreno.timetable.app.tool.MessageUtils
import com.fenreno.timetable.misc.CountryIntents
import timber.log.Timber
import de.fenreno.cloudapi.entities.JsonCity
import de.fenreno.cloudapi.entities.JsonInstitution
import de.fenreno.cloudapi.entities.Url
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class InstitutionCreationActivity : BaseActivity() {

    /**
     * Holds the field, view and place-update subscriptions; onPause clears it, so a later onResume
     * subscribes afresh without stacking duplicates.
     */
    private val disposables = CompositeDisposable()
    // the creation request, whose answer may still close the screen after a pause
    private var creation: Disposable? = null

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the autocomplete screen started
         * by the button below.
         */
        private val requestCode = 1337
        private val hiddenVisibility = View.GONE
    }

    override fun injectDependencies(daggerInjector: InjectionComponent) {
        daggerInjector.inject(this)
    }

    // city for which to create an institution in
    private val city: JsonCity by lazy {
        // do not crash even if the city is missing
        CountryIntents.readFromBundle(JsonCity::class.java, extras()) ?: run {
            // finish() only schedules closing, and the lazy property must still yield a non-null
            // city. A fixed fallback city is therefore returned so the presenter and views can be
            // built while the screen closes.
            finish()
            Timber.e(NullPointerException("City is null"))
            JsonCity(country = "DE", region = "DE-BW", name = "not found")
        }
    }

    /**
     * Built on first access, which resolves city first. The model therefore lives exactly as long
     * as this activity instance.
     */
    private val presenter: InstitutionCreationPresenter by lazy {
        InstitutionCreationPresenter(city)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.institution_create)
        val formLayout = findViewById<LinearLayout>(R.id.form_layout)!!
        // The form stays hidden until onActivityResult runs, which shows it for any result.
        formLayout.visibility = hiddenVisibility

        val toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.create_school)
        }

        // This is the first read of city, so the lazy lookup, and finish() if the city is missing,
        // happens here.
        Timber.d("Institution creation set up for city: $city")
        findViewById<TextView>(R.id.tv_city)!!.setText(city.name)
        findViewById<TextView>(R.id.tv_region)!!.setText(city.region)

        findViewById<Button>(R.id.button_autocomplete)!!.setOnClickListener {
            // Limits suggestions to establishments in the city's country; the chosen place comes
            // back through onActivityResult under requestCode.
            val typeFilter = AutocompleteFilter.Builder()
                    .setCountry(city.country) // same country as the selected city
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ESTABLISHMENT)
                    .build()
            // IntentBuilder.build throws these two exceptions when Play Services is unusable. Both
            // are caught, so the user gets a message instead of a crash.
            try {
                val intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                        .setFilter(typeFilter)
                        .build(this)
                startActivityForResult(intent, requestCode)
            } catch (e: GooglePlayServicesRepairableException) {
                // Indicates that Google Play Services is either not installed or not up to date.
                Timber.e(e.toString())
                MessageUtils.showMessage("Unable to contact Google", applicationContext)
            } catch (e: GooglePlayServicesNotAvailableException) {
                // Indicates that Google Play Services is not available and the problem is not easily resolvable.
                Timber.e(e.toString())
                MessageUtils.showMessage("Google Play Services not available", applicationContext)
            }
        }
    }


    override fun onResume() {
        // Everything here is re-subscribed on each resume because onPause cleared it. The fourth
        // subscribe argument adds each disposable to the composite as soon as the subscription
        // starts.
        super.onResume()

        // update views when data changes
        presenter.observeInstitution()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateViews, UpdateErrorHandler, UpdateViewsCompleteAction, { disposables.add(it) })

        // update model when name changes
        findViewById<EditText>(R.id.edit_school_name)!!
                .let { RxTextView.textChanges(it) }
                .filter(NameNotEmptyFilter)
                .distinctUntilChanged()
                .map { it.toString() }
                .subscribe(
                        { string ->
                            Timber.d("name changed: %s", string)
                            presenter.updateName(string)
                        },
                        NameErrorHandler,
                        NameCompleteAction,
                        { disposables.add(it) })

        // update model when postal code changes
        findViewById<EditText>(R.id.edit_postal_code)!!
                .let { RxTextView.textChanges(it) }
                .filter(PostalCodeNotEmptyFilter)
                .distinctUntilChanged()
                .map { it.toString() }
                .subscribe(
                        { string ->
                            Timber.d("PostalCode changed: %s", string)
                            presenter.updatePostalCode(string)
                        },
                        PostalCodeErrorHandler,
                        PostalCodeCompleteAction,
                        { disposables.add(it) })

        // update model when url changes
        findViewById<EditText>(R.id.edit_url)!!
                .let { RxTextView.textChanges(it) }
                .distinctUntilChanged()
                .map { it.toString() }
                .filter(UrlNotEmptyFilter)
                .map(HttpPrefixMapper)
                .filter {
                    // Besides filtering, this step sets or clears the field's error marker. Empty
                    // text never reaches it, so clearing the field keeps whatever marker the last
                    // text produced.
                    val validUrl = URLUtil.isValidUrl(it)
                    if (validUrl) {
                        findViewById<EditText>(R.id.edit_url)!!.error = null
                    } else {
                        findViewById<EditText>(R.id.edit_url)!!.error = "!"
                    }
                    validUrl
                }
                .map { Url(it) }
                .subscribe(
                        { url ->
                            Timber.d("url changed: %s", url)
                            presenter.updateUrl(url)
                        },
                        UrlErrorHandler,
                        UrlCompleteAction,
                        { disposables.add(it) })
    }

    /**
     * Writes model values back into the fields. Each value is compared with the shown text first,
     * because setText fires textChanges again and moves the cursor. A model value that matches
     * what the user typed therefore leaves the field untouched.
     */
    private fun updateViews(institution: JsonInstitution) {
        val name = institution.name
        if (name != findViewById<EditText>(R.id.edit_school_name)!!.getText().toString()) {
            findViewById<EditText>(R.id.edit_school_name)!!.setText(name)
        }

        val postalCode = institution.postalCode
        if (postalCode != findViewById<EditText>(R.id.edit_postal_code)!!.getText().toString()) {
            findViewById<EditText>(R.id.edit_postal_code)!!.setText(postalCode)
        }

        // Each URL is followed by a newline, e.g. urls a and b give "a\nb\n", and an empty list
        // gives "".
        val uris = StringBuilder().apply {
            for (uri in institution.urls) {
                append(uri.value).append("\n")
            }
        }.toString()
        if (uris != findViewById<TextView>(R.id.uris)!!.getText().toString()) {
            findViewById<TextView>(R.id.uris)!!.setText(uris)
        }
    }

    override fun onPause() {
        // Uses clear rather than dispose, so the same composite accepts new subscriptions in the
        // next onResume. This also cancels a place update still in flight.
        disposables.clear()
        super.onPause()
    }

    override fun onDestroy() {
        // The create request is disposed only here, so a request sent before a pause can still
        // finish the activity when its answer arrives.
        creation?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs before the request code is checked, so cancelling or any other result also reveals
        // the form.
        findViewById<View>(R.id.form_layout)!!.visibility = View.VISIBLE

        if (requestCode == InstitutionCreationActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val place = PlaceAutocomplete.getPlace(this, data)
                Timber.i("Place received: " + place.name)
                tracker.trackPlace(place)
                // A Completable-style update: success only logs. Country and city mismatches are
                // shown to the user with their message, and any other error is only logged.
                val disposable = presenter.updatePlace(place)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(GeocodingSuccessAction, { error ->
                            Timber.d(error)
                            when (error) {
                                is CountryMismatchError -> showToast(error.message)
                                is CityMismatchError -> showToast(error.message)
                                else -> {
                                    Timber.e(Error("Updating place failed " + error))
                                }
                            }
                        })
                disposables.add(disposable)
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(this, data)
                Timber.e(Error("Places autocomplete error: " + status.statusMessage))
                Toast.makeText(applicationContext, "Autocomplete failed", Toast.LENGTH_SHORT).show()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled the operation.
                Timber.i("Place selection cancelled by user")
            } else {
                Timber.e(Error("Places autocomplete failed with unknown error"))
                Toast.makeText(applicationContext, "Autocomplete failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Long toast; a null text, as an error message may be, is passed through unchanged.
     */
    private fun showToast(text: String?) = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()

    /**
     * Sends the institution through the presenter. A delivered institution is tracked and closes
     * the screen. An error shows a retry toast, and completion is handled as a failure with the
     * same toast.
     */
    private fun createInstitution() {

        val disposable =
                presenter.create()
                        .observeOn(AndroidSchedulers.mainThread())

        val onError: (Throwable) -> Unit = {
            showToast("There was an error adding this school. Please try again later.")
            Timber.e(Error(String.format("Institution creation failed. %s", it)))
        }
        val onComplete: () -> Unit = {
            showToast("There was an error adding this school. Please try again later.")
            Timber.e(Error(String.format("Institution creation failed with onComplete.")))
        }
        val onNext: (JsonInstitution) -> Unit = { it: JsonInstitution ->
            tracker.trackInstitution(it)
            finish()
        }

        // Stored in creation rather than disposables, so onPause does not cancel the request.
        creation = disposable.subscribeBy(onError, onComplete, onNext)
    }

    //######## Menus ###########################################

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item id 37 is what onOptionsItemSelected matches to start creation.
        menu.add(Menu.NONE, 37, Menu.NONE, R.string.create)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            37 -> {

                // Checks the field's own text rather than the model, because the model keeps the
                // last non-empty name after the field is cleared.
                val nameLength = findViewById<EditText>(R.id.edit_school_name)!!.getText().toString().length
                if (nameLength > 0) {
                    createInstitution()
                } else {
                    showToast("Name must not be empty.")
                }
                // The item counts as handled whether creation started or the empty-name toast was
                // shown.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
