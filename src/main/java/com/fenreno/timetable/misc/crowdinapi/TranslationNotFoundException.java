/*
 * Extends Error, so it is unchecked and passes through catch (Exception) blocks.
 */
package com.fenreno.timetable.misc.crowdinapi;

public class TranslationNotFoundException extends java.lang.Error{
    public TranslationNotFoundException(String language, String targetLanguage) {
        super(String.format("No translation found for language %s of country %s.", language, targetLanguage));
    }
}
