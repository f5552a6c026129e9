/*
 * Calls LocaleUtils directly for locale choice, matching, ordering and flags. It drives the main
 * screen through AppHost for the engine's languages, the history limits, shared-text handling and
 * typing during a session.
 */
package com.jalvoto.pronounce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.jalvoto.pronounce.util.LocaleUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/** The rules the jobs rest on: languages, history entries, shared text and the engine's answers. */
public class RulesTest extends AppHost {

    private static final Locale SWEDISH = new Locale("sv", "SE");

    private static Set<Locale> set(Locale... locales) {
        return new LinkedHashSet<>(Arrays.asList(locales));
    }

    @Test
    public void resolveLocalePrefersSavedThenUsThenUkThenAnyAndSavesIt() {
        // The saved locale, here France, wins when the engine has it. Otherwise US is taken, then
        // UK, then whatever locale is left.
        assertEquals(Locale.FRANCE, LocaleUtils.resolveLocale(set(Locale.US, Locale.FRANCE), Locale.FRANCE));
        assertEquals(Locale.US, LocaleUtils.resolveLocale(set(Locale.UK, Locale.US), Locale.FRANCE));
        assertEquals(Locale.UK, LocaleUtils.resolveLocale(set(SWEDISH, Locale.UK), Locale.FRANCE));
        assertEquals(SWEDISH, LocaleUtils.resolveLocale(set(SWEDISH), Locale.FRANCE));
        // The fallback result is also saved, so the tag is now "sv-SE".
        assertEquals("sv-SE", LocaleUtils.getSavedLanguageTag());
        assertNull(LocaleUtils.resolveLocale(set(), Locale.FRANCE));
        // With no languages, resolveLocale returns null and leaves the saved locale as it was.
        assertEquals(SWEDISH, LocaleUtils.getSavedLocale());
    }

    @Test
    public void sameLanguageNeedsTheSameCountry() {
        assertTrue(LocaleUtils.isSameLanguage(Locale.forLanguageTag("en-US"), Locale.US));
        assertFalse(LocaleUtils.isSameLanguage(Locale.US, Locale.UK));
        assertTrue(LocaleUtils.isSameLanguage(Locale.forLanguageTag("ar"), new Locale("ar")));
        // The country must match too: "ar" with no country is not "ar-EG", and null never matches.
        assertFalse(LocaleUtils.isSameLanguage(Locale.forLanguageTag("ar"), Locale.forLanguageTag("ar-EG")));
        assertFalse(LocaleUtils.isSameLanguage(null, Locale.US));
    }

    @Test
    public void supportedLocalesKeepTheirFixedOrderAndDropTheRest() {
        // Input order does not matter, since the result follows the fixed list; Swedish, which is
        // not in it, is dropped.
        assertEquals(Arrays.asList(Locale.US, Locale.UK, Locale.GERMANY, Locale.FRANCE, Locale.JAPAN),
                LocaleUtils.getSupportedLocales(set(Locale.JAPAN, SWEDISH, Locale.FRANCE, Locale.GERMANY, Locale.UK, Locale.US)));
    }

    @Test
    public void flagFallsBackToUs() {
        assertEquals(R.drawable.fr_bordered, LocaleUtils.getFlagResId(Locale.FRANCE));
        assertEquals(R.drawable.ar_bordered, LocaleUtils.getFlagResId(new Locale("ar")));
        assertEquals(R.drawable.us_bordered, LocaleUtils.getFlagResId(SWEDISH));
        // Any locale without its own flag, and null, gets the US flag.
        assertEquals(R.drawable.us_bordered, LocaleUtils.getFlagResId(null));
    }

    @Test
    public void savedLanguageIsUsedWhenTheEngineHasIt() {
        LocaleUtils.saveLocale(Locale.UK);
        start();
        // UK is saved and available, so it beats the US default.
        assertEquals(Locale.UK, shadowOf(engine()).getCurrentLanguage());
        assertEquals("en-GB", LocaleUtils.getSavedLanguageTag());
    }

    @Test
    public void unavailableSavedLanguageFallsBackAndIsReplaced() {
        LocaleUtils.saveLocale(Locale.FRANCE);
        EngineShadow.setLanguages(Locale.GERMANY, Locale.UK);
        start();
        // France is saved but missing and US is missing too, so UK is taken and replaces the saved
        // tag.
        assertEquals(Locale.UK, shadowOf(engine()).getCurrentLanguage());
        assertEquals("en-GB", LocaleUtils.getSavedLanguageTag());
    }

    @Test
    public void engineWithoutLanguagesAsksForVoiceData() {
        EngineShadow.setLanguages();
        start();
        TextView title = dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // With no languages, the dialog titled missing_tts_data appears even though the check
        // passed.
        assertEquals(activity.getString(R.string.missing_tts_data), title.getText().toString());
    }

    @Test
    public void oneHistoryEntryPerWordWhateverItsCase() {
        start();
        pronounce("Hello");
        pronounce("other");
        pronounce("hello");
        // "Hello" and "hello" count as one word: the older entry is gone and the word now sits
        // after "other".
        assertEquals(Arrays.asList("other", "hello"), words(false));
    }

    @Test
    public void historyKeepsTheNewestFifty() {
        start();
        for (int i = 1; i <= 51; i++) {
            pronounce("word" + i);
        }
        assertEquals(50, words(false).size());
        assertFalse(words(false).contains("word1"));
        // Fifty-one words leave the newest 50, so "word1", the oldest, is removed.
        assertTrue(words(false).contains("word51"));
    }

    @Test
    public void sharedTextFallsBackToTheSubjectOnlyWhenBlank() {
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "  ").putExtra(Intent.EXTRA_SUBJECT, " Subject "));
        answerCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        engineReady();
        // Blank text "  " makes the subject the word, trimmed to "Subject".
        assertEquals("Subject", spoken().get(spoken().size() - 1));

        speechDone();
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "two\n  words").putExtra(Intent.EXTRA_SUBJECT, "ignored"));
        idle(10);
        // Non-blank text wins over the subject, and its line break and spaces collapse to one
        // space.
        assertEquals("two words", spoken().get(spoken().size() - 1));
    }

    @Test
    public void typingDuringASessionStartsFreshInputWithTheNewCharacter() {
        start();
        pronounce("Hello");
        input().getText().append("x");
        assertEquals("x", input().getText().toString());
        // A key typed while a session shows replaces the old word instead of appending to it, and
        // Play turns off.
        assertFalse(view(R.id.buttonPlay).isEnabled());
    }
}
