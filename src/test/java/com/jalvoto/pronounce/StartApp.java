/*
 * Launches the app once through AppHost with only a US voice and idles three seconds for delayed
 * start-up work. It then walks the window's view tree and prints the visible part to standard
 * output, one indented line per reported view.
 */
package com.jalvoto.pronounce;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Starts the app under Robolectric, the host here, as the launcher would, and prints what its main
 * screen shows. It plays the host's part and no more (see AppHost): the engine has an English (US)
 * voice, the voice-data check passes and the engine reports that it is ready.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppHost {

    @Test
    public void startAndPrintTheScreen() {
        EngineShadow.setLanguages(Locale.US);
        start();
        idle(3000);

        System.out.println("Started " + activity.getClass().getSimpleName() + " of " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                + ", engine language " + shadowOf(engine()).getCurrentLanguage() + ". The screen shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Hidden or fully transparent views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // App resources use package id 0x7f, so only ids above 0x7f000000 belong to the app and
        // have entry names to print. Framework and generated ids stay unnamed.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view.getContentDescription() != null) {
            line += " [" + view.getContentDescription() + "]";
        }
        // Only views with app ids, text views and image views get a line. Other containers print
        // nothing and pass the same indent on, so their children appear one level up.
        if (view.getId() > 0x7f000000 || view instanceof TextView || view instanceof ImageView) {
            System.out.println(indent + line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
