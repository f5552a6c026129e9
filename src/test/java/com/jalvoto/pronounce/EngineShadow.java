/*
 * Lets a test fix which locales the shadowed TextToSpeech reports, both through
 * getAvailableLanguages and through the shadow's language availability.
 */
package com.jalvoto.pronounce;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The host's engine: Robolectric's TextToSpeech shadow, which also reports the languages it has.
 */
@Implements(TextToSpeech.class)
public class EngineShadow extends ShadowTextToSpeech {

    static final Set<Locale> languages = new LinkedHashSet<>();

    static void setLanguages(Locale... locales) {
        // reset clears the shadow's static state, so each call starts from only the given locales.
        // Called with none, the engine reports no languages.
        ShadowTextToSpeech.reset();
        languages.clear();
        for (Locale locale : locales) {
            languages.add(locale);
            addLanguageAvailability(locale);
        }
    }

    @Implementation
    protected Set<Locale> getAvailableLanguages() {
        return new LinkedHashSet<>(languages);
    }
}
