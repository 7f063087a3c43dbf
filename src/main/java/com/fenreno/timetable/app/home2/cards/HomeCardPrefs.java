/*
 * Decides whether the status and translation cards may show, from flags and a version kept in the
 * shared preferences; it also sets the status flag.
 */
package com.fenreno.timetable.app.home2.cards;

import android.content.SharedPreferences;

/**
 * Which home cards the user has put away, kept in the shared preferences.
 */
public class HomeCardPrefs {

    private static final String STATUS_ANSWERED = "home_card_status_answered";

    private final SharedPreferences preferences;

    public HomeCardPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The translation card stays away once hidden forever; put away for later, or after the
     * translation was opened, until a release newer than the one it was put away in.
     *
     * @param versionCode the version code of the running release
     */
    public boolean isTranslationCardDismissed(long versionCode) {
        // Worked through: with a stored version of 41, release 41 hides the card and release 42
        // shows it again. With no stored version, the default 0 never reaches a positive version
        // code.
        return preferences.getBoolean(HomeCardPrefKeys.hideForeverKey(), false)
                || preferences.getLong(HomeCardPrefKeys.versionKey(), 0) >= versionCode;
    }

    /**
     * @return whether the user has answered the status card, whatever the answer
     */
    public boolean isStatusCardAnswered() {
        return preferences.getBoolean(STATUS_ANSWERED, false);
    }

    public void setStatusCardAnswered() {
        // Nothing here clears the flag once it is set, so the status card stays away for good.
        preferences.edit().putBoolean(STATUS_ANSWERED, true).apply();
    }

    /**
     * The keys of the translation card.
     */
    public static class HomeCardPrefKeys {

        /**
         * The translation keys are methods, so all code that reads or writes the card's state uses
         * the same strings.
         */
        public static String versionKey() {
            return "home_card_translation_version";
        }

        public static String timestampKey() {
            return "home_card_translation_timestamp";
        }

        public static String hideForeverKey() {
            return "home_card_translation_hide_forever";
        }
    }
}
