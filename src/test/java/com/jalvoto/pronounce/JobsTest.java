/*
 * Each test starts the main screen through AppHost and performs one user task with views, keys and
 * dialogs. It then checks what the engine was asked to speak or write, what the shared Realm
 * holds, and which intents and results the activity produced. Screens opened for a result are
 * built separately from the captured intent, and their result is handed back with receiveResult,
 * because Robolectric does not complete that round trip by itself.
 */
package com.jalvoto.pronounce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvoto.pronounce.activities.FavouritesActivity;
import com.jalvoto.pronounce.activities.PreferencesActivity;
import com.jalvoto.pronounce.util.LocaleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/** One test for each of the app's jobs, through the main screen as a user and the host drive it. */
public class JobsTest extends AppHost {

    @Test
    public void startChecksVoiceDataThenBuildsEngineAndPicksLanguage() {
        launch(launcher());
        assertTrue(RuntimeEnvironment.getApplication() instanceof PronounceApp);
        ShadowActivity.IntentForResult check = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // Request code 1 is the voice-data check, and the engine is built only after the check
        // passes.
        assertEquals(1, check.requestCode);
        assertNull(engine());

        answerCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        assertNotNull(engine());
        engineReady();
        // Of the default US and UK voices, US is chosen and saved as the tag "en-US".
        assertEquals(Locale.US, shadowOf(engine()).getCurrentLanguage());
        assertEquals("en-US", LocaleUtils.getSavedLanguageTag());
    }

    @Test
    public void pronounceStoresSessionSpeaksAndShowsResult() {
        start();
        input().setText("hello");
        key(KeyEvent.KEYCODE_ENTER);

        // The last entry is read because the spoken list keeps every utterance since the engine
        // was made.
        assertEquals("hello", spoken().get(spoken().size() - 1));
        assertEquals(1, sessions(false).size());
        assertEquals("hello", sessions(false).get(0).getRequestString());
        assertTrue(view(R.id.buttonPlay).isEnabled());
        assertEquals("hello", ((TextView) view(R.id.hintTextView)).getText().toString());
    }

    @Test
    public void imeDoneAlsoPronounces() {
        start();
        input().setText("done");
        input().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle(10);
        assertTrue(spoken().contains("done"));

        // A keyboard's unspecified action comes with no key event.
        speechDone();
        key(KeyEvent.KEYCODE_ENTER);
        input().setText("unspecified");
        input().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED);
        idle(10);
        assertTrue(spoken().contains("unspecified"));
    }

    @Test
    public void playSpeaksTheWordAgain() {
        start();
        pronounce("again");
        click(R.id.buttonPlay);
        // Play speaks the current word again, so the list holds it twice: once from pronounce and
        // once from the click.
        assertEquals(2, Collections.frequency(spoken(), "again"));
    }

    @Test
    public void shareSendsTextAndSynthesizedAudio() {
        start();
        pronounce("share");
        // Clearing earlier starts makes the null check below see only what Share starts.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.buttonShare);
        // The chooser waits until the engine has written the file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        fileWritten();

        Intent send = chosenIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("share", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri audio = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The audio goes to audio/tts.wav under the app's files folder and is offered as a content
        // URI through the app's FileProvider; the asserts below check both ends.
        assertEquals("content://com.jalvoto.pronounce.fileprovider/audio/tts.wav", audio.toString());
        assertEquals("share", shadowOf(engine()).getLastSynthesizeToFileText());
        assertEquals(new File(activity.getFilesDir(), "audio/tts.wav"), shadowOf(engine()).getLastSynthesizeToFile());
    }

    @Test
    public void downloadSendsTheAudioOnly() {
        start();
        pronounce("save");
        click(R.id.buttonDownload);
        fileWritten();

        Intent send = chosenIntent();
        // Download sends the same audio, but typed audio/wav and without the word as text.
        assertEquals("audio/wav", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Intent chosenIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void bookmarkTogglesAndCounts() {
        start();
        pronounce("mark");
        click(R.id.buttonBookmark);
        assertEquals(1, sessions(true).size());
        // Bookmarking adds a separate record with favourite true, and the counter shows the number
        // of bookmarks as text.
        assertEquals("1", ((TextView) view(R.id.txtBookmarksCount)).getText().toString());

        click(R.id.buttonBookmark);
        // A second click removes the bookmark record but keeps the history entry for the same
        // word.
        assertEquals(0, sessions(true).size());
        assertEquals(1, sessions(false).size());
    }

    @Test
    public void historyListsNewestFirstPronouncesAndClearsKeepingBookmarks() {
        start();
        pronounce("first");
        click(R.id.buttonBookmark);
        pronounce("second");
        // By now there are three records: history entries for "first" and "second", and a bookmark
        // for "first".
        key(KeyEvent.KEYCODE_ENTER);

        click(R.id.buttonPronounceNow);
        idle(500);
        View history = view(R.id.historyContainer);
        assertEquals(View.VISIBLE, history.getVisibility());
        RecyclerView list = view(R.id.historyRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Two rows from three records shows that the history lists only favourite-false records,
        // newest first.
        assertEquals("second", rowText(list, 0));
        assertEquals("first", rowText(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        assertEquals("first", spoken().get(spoken().size() - 1));
        // Choosing a row pronounces its word and closes the history.
        assertEquals(View.GONE, history.getVisibility());

        speechDone();
        key(KeyEvent.KEYCODE_ENTER);
        click(R.id.buttonPronounceNow);
        click(R.id.historyClearButton);
        // Confirming the clear dialog deletes both history entries, keeps the bookmark and empties
        // the open list.
        press(DialogInterface.BUTTON_POSITIVE);
        idle(500);
        assertEquals(0, sessions(false).size());
        assertEquals(1, sessions(true).size());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sessionString)).getText().toString();
    }

    @Test
    public void pickerShowsSupportedLanguagesAndSwitchesOnSettling() {
        // Four voices are offered, but Swedish is not a supported locale, so three flags show in
        // the fixed order US, Germany, France.
        EngineShadow.setLanguages(Locale.US, Locale.FRANCE, Locale.GERMANY, new Locale("sv", "SE"));
        start();
        idle(500);
        RecyclerView flags = view(R.id.countryPickerRecyclerView);
        assertEquals(3, flags.getAdapter().getItemCount());

        flags.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        // Tapping a flag while the picker is collapsed only expands it.
        assertTrue(((com.jalvoto.pronounce.controls.countrypicker.CountryPickerLinearLayout) view(R.id.countryPicker)).isExpanded());

        flags.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is Germany. The switch happens only once the picker settles, hence the two-second
        // idle before the tag reads "de-DE".
        idle(2000);
        assertEquals("de-DE", LocaleUtils.getSavedLanguageTag());
        assertEquals(Locale.GERMANY, shadowOf(engine()).getCurrentLanguage());
    }

    @Test
    public void raiseVolumeShowsWhenLowAndRaisesIt() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A music-stream volume of 0 is what makes the raise-volume button clickable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        start();
        idle(500);
        assertTrue(view(R.id.buttonRaiseVolume).isClickable());

        click(R.id.buttonRaiseVolume);
        press(DialogInterface.BUTTON_POSITIVE);
        idle(500);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Confirming sets 35% of the maximum, truncated: a maximum of 15 would give 5. After that
        // the button is no longer clickable.
        assertEquals((int) (max * 0.35f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(view(R.id.buttonRaiseVolume).isClickable());
    }

    @Test
    public void bookmarksScreenReturnsTheChosenWordToPronounce() {
        start();
        pronounce("older");
        // "older" and "newer" are bookmarked in that order, while "unmarked" is only history and
        // so must not be listed.
        click(R.id.buttonBookmark);
        pronounce("newer");
        click(R.id.buttonBookmark);
        pronounce("unmarked");
        click(R.id.bookmarksContainer);

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FavouritesActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(3, opened.requestCode);

        FavouritesActivity favourites = Robolectric.buildActivity(FavouritesActivity.class, opened.intent).setup().get();
        idle(500);
        RecyclerView list = favourites.findViewById(R.id.favouritesRecyclerView);
        // The list is newest first, so row 0 is "newer" and row 1 is "older".
        assertEquals("newer", rowText(list, 0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1000);
        assertTrue(favourites.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());

        // The main screen's current speech is finished first. The bookmarks screen's result is
        // then handed back by hand, and its word is pronounced.
        speechDone();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(favourites).getResultIntent());
        assertEquals("older", spoken().get(spoken().size() - 1));
    }

    @Test
    public void settingsScreenOpensWithItsLinks() {
        start();
        click(R.id.menuSettings);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PreferencesActivity.class.getName(), opened.intent.getComponent().getClassName());

        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, opened.intent).setup().get();
        idle(500);
        // The preference fragment is found by its tag "prefFrag".
        android.support.v7.preference.PreferenceFragmentCompat fragment =
                (android.support.v7.preference.PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentByTag("prefFrag");
        fragment.findPreference("tts_pref").performClick();
        // Each link preference starts an activity from the settings screen, so the check uses that
        // screen's own shadow.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());

        fragment.findPreference("leavereview_pref").performClick();
        assertEquals(Uri.parse("market://details?id=com.jalvoto.pronounce"), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void sharedTextWaitsForTheEngineThenIsPronounced() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  shared  ");
        launch(share);
        answerCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        // The shared text is held until the engine reports ready, then spoken with its surrounding
        // spaces removed.
        assertTrue(spoken().isEmpty());
        engineReady();
        assertEquals("shared", spoken().get(spoken().size() - 1));

        speechDone();
        Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "selected");
        // A PROCESS_TEXT intent delivered to the running screen as a new intent is pronounced the
        // same way.
        controller.newIntent(selected);
        idle(10);
        assertEquals("selected", spoken().get(spoken().size() - 1));
    }

    @Test
    public void missingVoiceDataDialogInstallsAndChecksAgain() {
        launch(launcher());
        answerCheck(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.intent.getAction());
        // Request code 2 is the install. A successful install starts a fresh check, and a second
        // failure followed by the negative button closes the screen.
        assertEquals(2, install.requestCode);

        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());

        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingEngineDialogLinksToTheStoreOrCloses() {
        // checkActivities(true) makes starting an intent that no installed activity handles throw,
        // so the check cannot start and the missing-engine dialog shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch(launcher());
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        // With no activity able to open the store page, the positive button ends in a toast naming
        // it.
        assertEquals("Please visit: http://play.google.com/store/apps/details?id=com.google.android.tts",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckRunsAtMostEverySixHoursAndItsClickIsTracked() throws Exception {
        start();
        idle(2500);
        // The first automatic check runs within 2.5 s of start and stores its time under
        // prefs_last_update_check_updates.
        long checked = PronounceApp.getPreferences().getLong(activity.getString(R.string.prefs_last_update_check_updates), 0);
        assertTrue(checked > 0);
        assertEquals(1, ShadowLog.getLogsForTag("UpdateChecker").size());

        activity.checkForUpdates();
        assertEquals(1, ShadowLog.getLogsForTag("UpdateChecker").size());
        // Moving the stored time back by 6 × 3,600,000 + 1 = 21,600,001 ms makes the last check
        // just over six hours old, so the next call checks again and logs a second time.
        PronounceApp.getPreferences().edit().putLong(activity.getString(R.string.prefs_last_update_check_updates), checked - 6 * 3600_000L - 1).commit();
        activity.checkForUpdates();
        assertEquals(2, ShadowLog.getLogsForTag("UpdateChecker").size());

        // The field updateClickListener of the activity's updateChecker is read by reflection and
        // called directly. The first Analytics log must then start with "App Update".
        java.lang.reflect.Field checker = activity.getClass().getDeclaredField("updateChecker");
        checker.setAccessible(true);
        java.lang.reflect.Field listener = com.c.a.a.a_2.class.getDeclaredField("updateClickListener");
        listener.setAccessible(true);
        ((com.c.a.a.j) listener.get(checker.get(activity))).a();
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("App Update"));
    }

    @Test
    public void backKeyClosesPickerEndsSessionClosesHistoryClearsInputThenLeaves() {
        // Two voices give the picker two flags to tap.
        EngineShadow.setLanguages(Locale.US, Locale.FRANCE);
        start();
        idle(500);
        RecyclerView flags = view(R.id.countryPickerRecyclerView);
        flags.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(500);
        com.jalvoto.pronounce.controls.countrypicker.CountryPickerLinearLayout picker = view(R.id.countryPicker);
        assertTrue(picker.isExpanded());
        // Each back press undoes one layer, in order: picker, session, history, typed text. Only
        // when none is left does it finish the screen.
        backKey();
        assertFalse(picker.isExpanded());

        pronounce("word");
        backKey();
        // Ending the session disables Play and empties the input.
        assertFalse(view(R.id.buttonPlay).isEnabled());
        assertEquals("", input().getText().toString());

        click(R.id.buttonPronounceNow);
        idle(500);
        assertEquals(View.VISIBLE, view(R.id.historyContainer).getVisibility());
        backKey();
        idle(500);
        assertEquals(View.GONE, view(R.id.historyContainer).getVisibility());

        input().setText("typed");
        backKey();
        assertEquals("", input().getText().toString());
        assertFalse(activity.isFinishing());

        backKey();
        assertTrue(activity.isFinishing());
    }
}
