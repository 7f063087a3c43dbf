/*
 * An immutable holder for one language's translation state: its code, its display name and a
 * progress value, all set once in the constructor. AnalyticsController uses the language code as
 * the label of card events.
 */
package com.fenreno.timetable.misc.crowdinapi;

/**
 * How far the app is translated into one language.
 */
public class TranslationInfo {

    private final String languageCode;
    private final String languageName;
    private final int progress;

    public TranslationInfo(String languageCode, String languageName, int progress) {
        this.languageCode = languageCode;
        this.languageName = languageName;
        this.progress = progress;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * @return the translated share in percent
     */
    public int getProgress() {
        return progress;
    }
}
