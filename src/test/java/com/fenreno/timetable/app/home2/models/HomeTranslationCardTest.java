/*
 * Builds a translation card model bound to an inflated card_translation layout and checks what its
 * hideUntilNextRelease action does. The model reports its removal through the removed::add
 * callback it is given, so the test sees it in the removed list. Its dismissal is read back
 * through a HomeCardPrefs over the same default preferences the model writes to.
 */
package com.fenreno.timetable.app.home2.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.home2.cards.HomeCardPrefs;
import com.fenreno.timetable.misc.crowdinapi.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The translation card put away by its buttons stays away as HomeCardPrefs tell.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTranslationCardTest {

    /**
     * The default preferences of the application are shared by the model and cardPrefs, so the
     * assertions see exactly what the model stored.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final HomeCardPrefs cardPrefs = new HomeCardPrefs(preferences);
    private final List<EpoxyModel<?>> removed = new ArrayList<>();

    private HomeTranslationModel showCard() {
        // The layout is inflated with the AppTheme theme applied, so its theme attributes resolve.
        final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        final HomeTranslationModel model = new HomeTranslationModel(context, removed::add, new TranslationInfo("de", "German", 40),
                StundenplanApplication.getAppComponent().analyticsController(), preferences);
        model.bind((CardView) LayoutInflater.from(context).inflate(R.layout.card_translation, null));
        return model;
    }

    @Test
    public void laterPutsTheCardAwayUntilANewerRelease() {
        // Checked before the card is shown, to prove that nothing was dismissed beforehand.
        assertFalse(cardPrefs.isTranslationCardDismissed(1));
        final HomeTranslationModel model = showCard();

        model.hideUntilNextRelease();

        // The model must have passed itself, and only itself first, to the removal callback.
        assertEquals(model, removed.get(0));
        assertTrue(cardPrefs.isTranslationCardDismissed(1));
        // After the action, dismissal holds for arguments up to and including 386 and ends at 387.
        assertTrue(cardPrefs.isTranslationCardDismissed(386));
        assertFalse(cardPrefs.isTranslationCardDismissed(387));
    }
}
