/*
 * Epoxy card that shows how far the translation into the device language has progressed and offers
 * three actions. The static resolveTranslation picks the TranslationInfo for the default locale
 * from a map keyed by language code. The constructor builds the link URL and the model id from
 * that info. bind reports the card as shown and fills the texts and progress bar. Opening the link
 * or choosing the neutral action removes the card and records a version value and a time stamp,
 * while the negative button removes it and sets a hide-forever flag.
 */
package com.fenreno.timetable.app.home2.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.epoxy.EpoxyModel;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.home2.HomeCardListener;
import com.fenreno.timetable.app.home2.cards.HomeCardPrefs;
import com.fenreno.timetable.misc.analytics.Reporter;
import com.fenreno.timetable.misc.crowdinapi.TranslationInfo;
import com.fenreno.timetable.misc.crowdinapi.TranslationNotFoundException;

import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class HomeTranslationModel extends EpoxyModel<CardView> {

    @BindView(R.id.translation_status1)
    TextView translationIntro;
    @BindView(R.id.translation_progress)
    ProgressBar translationProgress;
    @BindView(R.id.translation_status2)
    TextView translationStatus;

    private final Context context;
    private final HomeCardListener cardListener;
    private final TranslationInfo translationInfo;
    private final Reporter reporter;
    private final SharedPreferences preferences;
    private final String url;

    /**
     * Shows the translation status of a language and links to its translation project.
     *
     * @param context         of caller
     * @param cardListener    to remove the card on dismiss
     * @param translationInfo corresponding info object
     * @param reporter        for logging
     * @param preferences     of home card
     */
    public HomeTranslationModel(Context context,
                                HomeCardListener cardListener,
                                TranslationInfo translationInfo,
                                Reporter reporter,
                                SharedPreferences preferences) {
        this.context = context;
        this.cardListener = cardListener;
        this.translationInfo = translationInfo;
        this.reporter = reporter;
        this.preferences = preferences;

        // codes longer than two letters link to the project root
        if (translationInfo.getLanguageCode().length() > 2) {
            url = "http://translate.schoolplanner.example";
        } else {
            // direct link to language
            url = "http://translate.schoolplanner.example/project/schoolplanner/" + translationInfo.getLanguageCode();
        }

        // The id joins the code and the progress, so de with 85 gives de85. A change in progress
        // therefore yields a new id, and Epoxy treats the card as a different model.
        id(translationInfo.getLanguageCode() + translationInfo.getProgress());

    }

    /**
     * Finds the translation of the current locale.
     *
     * @param translations all available translations
     * @return Found matching language info or null
     */
    @Nullable
    public static TranslationInfo resolveTranslation(HashMap<String, TranslationInfo> translations) {
        // current language
        final String language = Locale.getDefault().getLanguage();
        Timber.e("Current language code is %s", language);

        String key;
        // English returns null at once, before the map is searched.
        if (language.equalsIgnoreCase("en")) {
            // no translation is needed
            return null;
        }

        // The plain language code, such as de, is tried first.
        if (translations.containsKey(language)) {
            // language only is found
            return translations.get(language);
        }

        // language could not be found directly, try a combined key
        final String country = Locale.getDefault().getLanguage();
        // this code is relevant for crowdin.com
        key = (language + "-" + country.toUpperCase());


        // A few combined keys are rewritten to the form the map uses, such as zh-ZH to zh-CN and
        // sv-SV to sv-SE. A key matching none of the branches is logged as a
        // TranslationNotFoundException but is still looked up below.
        if (key.equalsIgnoreCase("zh-ZH")) {
            key = "zh-CN";
        } else if (key.equalsIgnoreCase("iw-IW")) {
            key = "he";
        } else if (key.equalsIgnoreCase("pt-PT")) {
            // key is used as is
        } else if (key.equalsIgnoreCase("sv-SV")) {
            key = "sv-SE";
        } else if (key.equalsIgnoreCase("es-ES")) {
            key = "es-ES";
        } else if (key.equalsIgnoreCase("th-TH") || key.equalsIgnoreCase("kn-KN")) {
            // key is used as is
        } else if (key.equalsIgnoreCase("nb-NB")) {
            key = "no";
        } else if (key.equalsIgnoreCase("in-IN")) {
            key = "id";
        } else if (key.equalsIgnoreCase("ms-MS") || key.equalsIgnoreCase("bs-BS")) {
            // key is used as is
        } else if (key.equalsIgnoreCase("mk")) {
            // key is used as is
        } else {
            Timber.e(new TranslationNotFoundException(language, country));
        }

        // If the final key is also missing, an Answers custom event records the key and the system
        // locale, and null is returned.
        if (translations.containsKey(key)) {
            return translations.get(key);
        } else {
            Locale currentLocale;
            // From API level N the configuration holds a locale list and its first entry is used.
            // Older versions expose a single locale field.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = Resources.getSystem().getConfiguration().locale;
            }
            Answers.getInstance().logCustom(new CustomEvent("Translation not found")
                    .putCustomAttribute("country", key)
                    .putCustomAttribute("locale", currentLocale.toString()));
            return null;
        }
    }

    @Override
    public void bind(CardView cardview) {
        super.bind(cardview);
        ButterKnife.bind(this, cardview);

        // Every bind reports a SHOWN event, so rebinding the same card reports it again.
        reporter.reportCardEvent(Reporter.CardEvent.SHOWN, translationInfo);

        translationIntro.setText(context.getString(R.string.translation_status_text_intro, translationInfo.getLanguageName()));
        translationStatus.setText(context.getString(R.string.translation_status_text_details, translationInfo.getLanguageName(), translationInfo.getProgress()));
        translationProgress.setProgress(translationInfo.getProgress());
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.card_translation;
    }

    @OnClick(R.id.translate_positive)
    void goToTranslation() {
        reporter.reportCardEvent(Reporter.CardEvent.CLICK_POSITIVE, translationInfo);
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);

        // If no activity handles the VIEW intent, startActivity throws and this dismissal is never
        // recorded.
        recordDismissal();
    }

    /**
     * Shared by the positive and neutral buttons. It removes the card through the listener, then
     * writes 386 under the version key and the current time in milliseconds under the timestamp
     * key in one asynchronous apply.
     */
    private void recordDismissal() {
        cardListener.removeCard(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(HomeCardPrefs.HomeCardPrefKeys.versionKey(), 386L);
        editor.putLong(HomeCardPrefs.HomeCardPrefKeys.timestampKey(), System.currentTimeMillis());
        editor.apply();
    }

    @OnClick(R.id.translate_negative)
    void hideForever() {
        // Unlike the other two actions, this one writes only the hide-forever flag and no version
        // or time stamp.
        cardListener.removeCard(this);
        reporter.reportCardEvent(Reporter.CardEvent.CLICK_NEGATIVE, translationInfo);
        preferences.edit()
                .putBoolean(HomeCardPrefs.HomeCardPrefKeys.hideForeverKey(), true)
                .apply();
    }

    @OnClick(R.id.translate_neutral)
    void hideUntilNextRelease() {
        reporter.reportCardEvent(Reporter.CardEvent.CLICK_NEUTRAL, translationInfo);
        recordDismissal();
    }
}
