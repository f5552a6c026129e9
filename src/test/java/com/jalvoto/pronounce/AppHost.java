/*
 * Base for the Robolectric tests: each test builds MainAppActivity through an ActivityController
 * and then feeds it what the system would send, in order: the check result, the engine's init
 * report and its utterance-done callbacks. The main looper only moves when a helper calls idle, so
 * posted and delayed work runs only after enough simulated time. The engine helpers read the last
 * TextToSpeech instance, which is null until the check has passed.
 */
package com.jalvoto.pronounce;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvoto.pronounce.activities.MainAppActivity;
import com.jalvoto.pronounce.model.PronounceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Starts the main screen as the launcher does and plays the host's part: the voice-data check
 * result, the engine's languages and its ready and done reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public abstract class AppHost {

    ActivityController<MainAppActivity> controller;
    MainAppActivity activity;

    @Before
    public void engineWithUsEnglish() {
        // Runs before each test. A test that needs other voices calls setLanguages again before
        // start, which resets the shadow first.
        EngineShadow.setLanguages(Locale.US, Locale.UK);
    }

    @After
    public void settle() {
        // Lets tasks that are already due finish before teardown, without moving the clock.
        idle(0);
        // FileProvider caches each authority's folders in a static map, which outlives this test's
        // data folder under Robolectric.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jalvoto.pronounce");
    }

    /** Launches the screen with the intent and runs the delayed voice-data check. */
    MainAppActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainAppActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    /** Launches, passes the voice-data check and reports the engine ready. */
    MainAppActivity start() {
        launch(launcher());
        answerCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        engineReady();
        return activity;
    }

    void answerCheck(int result) {
        // This consumes the started check, so each call needs a new check to have been started or
        // it fails.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(check.intent, result, new Intent());
    }

    void engineReady() {
        // Calls the activity's init listener with SUCCESS, then idles so that work posted on init
        // runs.
        shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(100);
    }

    static TextToSpeech engine() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    static List<String> spoken() {
        return shadowOf(engine()).getSpokenTextList();
    }

    /** The engine reports that it finished speaking. */
    static void speechDone() {
        // The ids "utterance" here and "share" in fileWritten reach the listener the activity
        // registered. The tests expect the first to end speaking and the second to mean the audio
        // file is ready.
        shadowOf(engine()).getUtteranceProgressListener().onDone("utterance");
    }

    /** The engine reports that it finished writing the audio file. */
    static void fileWritten() {
        shadowOf(engine()).getUtteranceProgressListener().onDone("share");
        idle(10);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle(10);
    }

    EditText input() {
        return view(R.id.mainEditText);
    }

    void key(int keyCode) {
        input().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle(10);
    }

    void backKey() {
        // Back goes to the input's onKeyPreIme, the path a back press takes while the keyboard has
        // focus, rather than to the activity.
        input().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(10);
    }

    /** Types the word and presses Enter; the engine then finishes speaking it. */
    void pronounce(String word) {
        // Play is enabled while a session from an earlier call is showing. In that case Enter is
        // pressed once before the new word is set, as several tests also do by hand between
        // sessions.
        if (view(R.id.buttonPlay).isEnabled()) {
            key(KeyEvent.KEYCODE_ENTER);
        }
        input().setText(word);
        key(KeyEvent.KEYCODE_ENTER);
        speechDone();
    }

    static List<PronounceSession> sessions(boolean favourite) {
        // Reads the shared Realm directly and unsorted, so the order is whatever findAll returns.
        return PronounceApp.getRealm().where(PronounceSession.class).equalTo("favourite", favourite).findAll();
    }

    static List<String> words(boolean favourite) {
        return sessions(favourite).stream().map(PronounceSession::getRequestString).collect(Collectors.toList());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(10);
    }
}
