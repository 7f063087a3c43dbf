/*
 * Builds the home screen's card list and keeps it up to date. attach subscribes to the profile
 * stream, and every profile it delivers rebuilds the whole list through createCards and setModels.
 * A stream error rebuilds once from the current profile, with a cloud-problem card first. The
 * cards call back into removeCard, onSave and onStatusSelected, which drop a single model without
 * a rebuild. attach must come first, since the cards get the activity it stores; detach ends the
 * updates.
 */
package com.fenreno.timetable.app.home2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.components.epoxy.CloudProblemEpoxyModel;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.components.epoxy.SignInEpoxyModel;
import com.fenreno.timetable.app.home2.cards.HomeCardPrefs;
import com.fenreno.timetable.app.home2.models.HomeMenuModel;
import com.fenreno.timetable.app.home2.models.HomeNewSubjectEpoxyModel;
import com.fenreno.timetable.app.home2.models.HomeScheduleModel;
import com.fenreno.timetable.app.home2.models.HomeStatusModel;
import com.fenreno.timetable.app.home2.models.HomeTranslationModel;
import com.fenreno.timetable.misc.analytics.AnalyticsController;
import com.fenreno.timetable.misc.crowdinapi.TranslationInfo;
import com.fenreno.timetable.user.profile.ProfileStore;
import com.fenreno.timetable.user.profile.UserProfile;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import de.fenreno.cloudapi.core.StatusEnum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The cards of the home screen, in step with the user's profile: the menu and the active
 * timetable always; the new-subject card while there is no subject; the status card until the
 * user has told it; the translation card for a language other than English until put away; the
 * sign-in card for a user who is not signed in; the cloud-problem card when the profile cannot be
 * synced.
 */
public class ProfileAdapter extends ModelListAdapter implements HomeCardListener,
        HomeNewSubjectEpoxyModel.SubjectSaveListener, HomeStatusModel.StatusListener {

    private final Context context;
    private final ProfileStore profileStore;
    private final TimetableRepository timetableRepository;
    private final AnalyticsController reporter;
    private final SharedPreferences preferences;
    private final HomeCardPrefs cardPrefs;
    /**
     * Set by attach and cleared by detach; the menu, schedule, translation and sign-in cards are
     * created with it.
     */
    private Activity activity;
    private Disposable subscription;

    @Inject
    public ProfileAdapter(Context context, ProfileStore profileStore, TimetableRepository timetableRepository,
                          AnalyticsController reporter, SharedPreferences preferences) {
        this.context = context;
        this.profileStore = profileStore;
        this.timetableRepository = timetableRepository;
        this.reporter = reporter;
        this.preferences = preferences;
        this.cardPrefs = new HomeCardPrefs(preferences);
    }

    /**
     * Shows the cards on the given screen until detach().
     */
    public void attach(final Activity activity) {
        this.activity = activity;
        // Results are moved to the main thread because setModels changes what the screen's list
        // shows, which Android allows only there.
        subscription = profileStore.observeProfile(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile profile) {
                        setModels(createCards(profile, null));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error ends the subscription, so no more profiles arrive until the
                        // cloud-problem card's click re-attaches. Meanwhile the cards are built
                        // from the first profile of observeProfile(false), waited for on this
                        // thread.
                        setModels(createCards(profileStore.observeProfile(false).blockingFirst(), throwable));
                    }
                });
    }

    public void detach() {
        if (subscription != null) {
            subscription.dispose();
        }
        activity = null;
    }

    /**
     * The list order is the screen order: the cloud-problem card on top, then menu and schedule,
     * then the optional cards. For example, a signed-in user with subjects, a status other than
     * NONE and the translation card dismissed gets just menu and schedule.
     */
    List<EpoxyModel<?>> createCards(UserProfile profile, Throwable cloudProblem) {
        final List<EpoxyModel<?>> cards = new ArrayList<>();
        if (cloudProblem != null) {
            cards.add(new CloudProblemEpoxyModel(cloudProblem, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen is copied first because detach sets the field to null, and attach
                    // needs the same screen back.
                    final Activity screen = activity;
                    detach();
                    attach(screen);
                }
            }));
        }
        cards.add(new HomeMenuModel(activity));
        cards.add(new HomeScheduleModel(activity, timetableRepository, reporter));
        // The subjects are read again on each rebuild, so the card shows whenever the list is
        // empty at that moment.
        if (new SubjectDao(context).getSubjects().isEmpty()) {
            cards.add(new HomeNewSubjectEpoxyModel(this));
        }
        // The card shows only while both conditions hold: a status set elsewhere also hides it,
        // and an answer hides it even if the status stays NONE.
        if (profile.getStatus() == StatusEnum.NONE && !cardPrefs.isStatusCardAnswered()) {
            cards.add(new HomeStatusModel(this));
        }
        // The dismissal is checked first, so the raw translations resource is only parsed while
        // the card may show. A null from resolveTranslation leaves the card out.
        if (!cardPrefs.isTranslationCardDismissed(getVersionCode())) {
            final TranslationInfo translation = HomeTranslationModel.resolveTranslation(loadTranslations());
            if (translation != null) {
                cards.add(new HomeTranslationModel(activity, this, translation, reporter, preferences));
            }
        }
        if (!profileStore.isSignedIn()) {
            cards.add(SignInEpoxyModel.create(activity));
        }
        return cards;
    }

    @Override
    public void removeCard(EpoxyModel<?> card) {
        removeModel(card);
    }

    @Override
    public void onSave(HomeNewSubjectEpoxyModel model, Subject subject) {
        // The subject is saved before the card goes, so the next rebuild finds a subject and does
        // not bring the card back.
        new SubjectDao(context).save(subject);
        reporter.reportSubject(subject);
        removeCard(model);
    }

    @Override
    public void onStatusSelected(EpoxyModel model, StatusEnum status) {
        // The answered flag is stored before the status changes, so any rebuild that the new
        // status brings about already leaves the card out.
        cardPrefs.setStatusCardAnswered();
        removeCard(model);
        profileStore.setStatus(status, true);
    }

    private long getVersionCode() {
        try {
            // Read at each rebuild to compare with the release the translation card was put away
            // in; a missing own package becomes an unchecked exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the translation of each language of the translation project, by its code
     */
    private HashMap<String, TranslationInfo> loadTranslations() {
        final HashMap<String, TranslationInfo> translations = new HashMap<>();
        // The resource is read as a JSON array of TranslationInfo, and try-with-resources closes
        // the reader. A language code listed twice keeps the later entry.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.translations))) {
            for (TranslationInfo translation : new Gson().fromJson(reader, TranslationInfo[].class)) {
                translations.put(translation.getLanguageCode(), translation);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return translations;
    }
}
