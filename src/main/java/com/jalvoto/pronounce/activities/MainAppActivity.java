/*
 * Hosts the main screen, owns the text-to-speech engine and routes shared or selected text into
 * the root view for lookup. Start-up posts a voice-data check through the handler. A passing
 * result creates the engine, whose onInit callback records the status and runs setupLanguage.
 * setupLanguage picks the saved locale or a fallback, tells the root view the init status and
 * flushes any pending text. Text that arrives before a successful init waits in pendingText, and a
 * missing engine or missing data leads to dialogs that either start an install flow or close the
 * task.
 */
package com.jalvoto.pronounce.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.a.k;
import com.jalvoto.pronounce.PronounceApp;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.activities.reveal.SizedActivity;
import com.jalvoto.pronounce.controls.PronounceMainFrameLayout;
import com.jalvoto.pronounce.controls.countrypicker.CountryPickerRecyclerView;
import com.jalvoto.pronounce.util.AppInfo;
import com.jalvoto.pronounce.util.LocaleUtils;
import com.jalvoto.pronounce.util.StringUtils;
import com.jalvoto.pronounce.util.ViewUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class MainAppActivity
        extends SizedActivity
        implements TextToSpeech.OnInitListener, PronounceMainFrameLayout.PronounceContainerListener, CountryPickerRecyclerView.OnLocaleSelectedListener
{
    @BindView(R.id.rootView)
    PronounceMainFrameLayout rootView;

    /**
     * Set by checkForUpdates and replaced on every check that passes the six-hour interval test.
     */
    private com.c.a.a.a_2 updateChecker;
    private Handler handler;
    /**
     * Never reset once set, so after the first setup a later data-check result only recreates the
     * engine and leaves the language setup to onInit.
     */
    private boolean languageCheckStarted;
    private boolean openingSettings;
    /**
     * Starts at ERROR so that text arriving before the first onInit is parked in pendingText
     * instead of being searched; afterwards it holds the status from the latest onInit.
     */
    private int ttsInitStatus = TextToSpeech.ERROR;
    /**
     * Text from a share or process-text intent that is waiting for the engine; it is set to null
     * once handed to the root view.
     */
    private String pendingText;
    /**
     * Created only after a passing voice-data check, so it is null before that and again after
     * shutdownTts.
     */
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        handler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.activity_main_app);

        // Binding must come before the listener call, because rootView is only filled in by the
        // generated binding.
        ButterKnife.bind(this);
        rootView.setPronounceContainerListener(this);
        // The check runs 50 ms later on the main looper, so handleIncomingText below always runs
        // first; at start-up ttsInitStatus is still ERROR, so any incoming text is parked rather
        // than searched.
        scheduleTtsCheck();

        handleIncomingText();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The update check is posted 2000 ms after every start; checkForUpdates itself decides
        // whether enough time has passed to actually run.
        rootView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                checkForUpdates();
            }
        }, 2000);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // show is posted to run 10 ms after each resume, on the root view's message queue.
        rootView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                rootView.show();
            }
        }, 10);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Shutting the engine down on destroy releases what it holds in the speech service.
        shutdownTts();
    }

    /**
     * Calling this twice is harmless: it does nothing without an engine and nulls the field after
     * shutdown.
     */
    private void shutdownTts()
    {
        if (tts != null)
        {
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes: 1 = TTS data check, 2 = TTS data install, 3 = favourites.
        switch (requestCode)
        {
            case 1:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
                {
                    // Any earlier engine is shut down before the new one replaces it, because a
                    // repeat check, such as one after the install flow, would otherwise leave the
                    // old engine running.
                    shutdownTts();
                    tts = new TextToSpeech(this, MainAppActivity.this);
                    // onInit normally starts the language setup; this call runs only when an
                    // earlier engine already reported success and setup has never started.
                    if (ttsInitStatus == TextToSpeech.SUCCESS && !languageCheckStarted)
                        setupLanguage();
                } else
                    showMissingDataDialog();

                break;
            case 2:
                // Whatever the install activity returns, the data is checked again, which leads
                // back to case 1.
                checkTtsData();
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Request code 4 from the settings screen has no case here, so that result is
                    // ignored.
                    rootView.searchText(data.getStringExtra("FAVOURITE_STRING"));
                }
                break;
        }
    }

    /**
     * Reads the current intent and returns true for a text/plain send or process-text request,
     * whether or not it carried any text.
     */
    private boolean handleIncomingText()
    {
        boolean processed = false;
        pendingText = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // ACTION_PROCESS_TEXT exists only from API 23 (M), so the SDK version is checked before
        // the action is compared.
        boolean isProcessTextIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && action != null && action.equals(Intent.ACTION_PROCESS_TEXT);

        if ((Intent.ACTION_SEND.equals(action) || isProcessTextIntent) && type != null)
        {
            if ("text/plain".equals(type))
            {
                pendingText = intent.getStringExtra(Intent.EXTRA_TEXT);
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                // For process-text, the selected text replaces EXTRA_TEXT; Objects.toString turns
                // a missing CharSequence into null rather than the string "null".
                if (isProcessTextIntent)
                    pendingText = Objects.toString(intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT), null);

                if (pendingText != null)
                {
                    String trimmedSubject = subject != null ? subject.trim() : "";
                    pendingText = pendingText.trim();
                    // An empty body falls back to the subject: a body of "  " with subject " hello
                    // " yields "hello".
                    if (StringUtils.isEmpty(pendingText) && !StringUtils.isEmpty(trimmedSubject))
                    {
                        pendingText = trimmedSubject;
                    }

                    // If the engine is not ready yet, the text stays in pendingText until
                    // setupLanguage searches it.
                    if (ttsInitStatus == TextToSpeech.SUCCESS)
                    {
                        rootView.searchText(pendingText);
                        pendingText = null;
                    }
                }
                processed = true;
            }
        }
        return processed;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent is required because handleIncomingText reads getIntent(); without it the text
        // of the starting intent would be handled again.
        setIntent(intent);
        handleIncomingText();
    }

    private void scheduleTtsCheck()
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                checkTtsData();
            }
        }, 50);
    }

    private void checkTtsData()
    {
        // Guards the delayed post and the repeat check, both of which can run after the activity
        // is destroyed.
        if (isDestroyed())
            return;

        // While this activity is in front, the hardware volume keys control the media stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        try
        {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The result comes back in onActivityResult with code 1; if starting the check throws,
            // for example because no engine handles it, the missing-engine dialog is shown.
            startActivityForResult(checkIntent, 1);
        } catch (Exception e)
        {
            Log.e("PRONOUNCE", "TTS Not Found: " + e.toString());
            showMissingEngineDialog();
        }
    }

    private void showMissingEngineDialog()
    {
        new android.support.v7.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.missing_tts_engine)
                .setMessage(R.string.ask_installing_tts_engine)
                .setPositiveButton(R.string.install, (dialog, which) ->
                {
                    // Tries the store app first, then a browser; if neither can open, the address
                    // is shown in a long toast.
                    Uri uri = Uri.parse("market://details?id=com.google.android.tts");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try
                    {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e)
                    {
                        try
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.tts")));
                        } catch (Exception e1)
                        {
                            Toast.makeText(this, "Please visit: http://play.google.com/store/apps/details?id=com.google.android.tts", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.later, (dialog, which) ->
                {
                    dialog.dismiss();
                    rootView.hide();
                    // Declining hides the root view and finishes this activity along with those
                    // below it of the same affinity.
                    finishAffinity();
                })
                .show();
    }

    /**
     * TTS Initialization result.
     */
    @Override
    public void onInit(int status)
    {
        // The status is recorded even on error, and setupLanguage always runs, so the root view is
        // told about failures too.
        Log.v("PRONOUNCE", "On initialization: " + (status == TextToSpeech.SUCCESS ? "SUCCESS" : "ERROR"));
        ttsInitStatus = status;
        setupLanguage();
    }

    /**
     * Checks availability of the saved language and falls back to one of the available languages.
     */
    private void setupLanguage()
    {
        if (tts == null)
            return;

        // Set before any check, so the data-check path in onActivityResult does not start a second
        // setup.
        languageCheckStarted = true;
        Locale savedLocale = LocaleUtils.getSavedLocale();
        boolean needsFallback = true;
        // Negative results mean missing data or not supported. LANG_AVAILABLE (0) and above are
        // the available levels.
        int languageAvailable = tts.isLanguageAvailable(savedLocale);

        // A saved locale that returns LANG_COUNTRY_AVAILABLE (1) passes here, while
        // LANG_MISSING_DATA (-1) goes straight to the fallback.
        if (languageAvailable >= TextToSpeech.LANG_AVAILABLE)
        {
            // Even when the locale is reported as available, setLanguage can still refuse it, and
            // that case also falls back.
            if (onLocaleSelected(savedLocale))
                needsFallback = false;
        }

        if (needsFallback)
        {
            Set<Locale> locales = null;
            // An exception from the query is logged and treated like an empty set, which leads to
            // the missing-data dialog.
            try
            {
                locales = tts.getAvailableLanguages();
            } catch (Exception e)
            {
                Log.e("PRONOUNCE", "Available languages: " + e.toString());
            }
            if (locales == null)
                locales = new HashSet<>();

            if (locales != null && locales.size() == 0)
            {
                showMissingDataDialog();
            } else
            {
                // resolveLocale chooses a locale from the available set using the saved one; if
                // the engine rejects that choice, the missing-engine dialog is shown.
                boolean handled = onLocaleSelected(LocaleUtils.resolveLocale(locales, savedLocale));

                if (!handled)
                    showMissingEngineDialog();
            }
        }

        // Runs on every path, including after a dialog has been shown, so the root view always
        // receives the init status.
        rootView.onTtsInit(ttsInitStatus);
        // Flushes text parked by handleIncomingText; this happens whether the status is SUCCESS or
        // ERROR.
        if (!StringUtils.isEmpty(pendingText))
        {
            rootView.searchText(pendingText);
            pendingText = null;
        }
    }

    /**
     * Also reached from the country picker through getCountryPickerListener; the locale is saved
     * and the view notified only when the engine accepts it, so a rejected choice leaves the
     * stored locale unchanged.
     */
    @Override
    public boolean onLocaleSelected(Locale locale)
    {
        boolean changed;
        if (setTtsLanguage(locale))
        {
            LocaleUtils.saveLocale(locale);
            rootView.onLanguageChanged();
            changed = true;
        } else
        {
            changed = false;
        }
        return changed;
    }

    /**
     * Switches the language of the text to speech engine.
     *
     * @param locale the locale
     * @return true if able to switch.
     */
    private boolean setTtsLanguage(Locale locale)
    {
        // Starts at ERROR so that any exception, including one from a null engine, makes the
        // method return false.
        int switchedResult = TextToSpeech.ERROR;
        try
        {
            switchedResult = tts.setLanguage(locale);
            Log.v("PRONOUNCE", "Switched Result: " + switchedResult);
        } catch (Exception e)
        {
            Log.e("PRONOUNCE", "Switched Result: " + e.toString());
        }

        // True for LANG_AVAILABLE (0), LANG_COUNTRY_AVAILABLE (1) and LANG_COUNTRY_VAR_AVAILABLE
        // (2); false for every negative result.
        return switchedResult >= TextToSpeech.LANG_AVAILABLE;
    }

    private void showMissingDataDialog()
    {
        new android.support.v7.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.missing_tts_data)
                .setMessage(R.string.ask_installing_tts)
                .setPositiveButton(R.string.install, (dialog, which) ->
                {
                    try
                    {
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        // The install activity returns with code 2, which runs the data check
                        // again.
                        startActivityForResult(installIntent, 2);
                    } catch (Exception e)
                    {
                        Log.e("PRONOUNCE", "TTS cannot install: " + e.toString());
                        Toast.makeText(this, "Sorry! Could not install language data, got error: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(R.string.later, (dialog, which) ->
                {
                    dialog.dismiss();
                    rootView.hide();
                    finishAffinity();
                })
                .show();
    }

    @OnClick(R.id.bookmarksContainer)
    public void menuBookmarksClick(View view)
    {
        // FavouritesActivity returns its chosen string under request code 3, where it is searched.
        ViewUtils.startRevealActivity(this, view, FavouritesActivity.class, 3);
    }

    @OnClick(R.id.menuSettings)
    public void menuSettingsClick(View view)
    {
        openingSettings = true;
        ViewUtils.startRevealActivity(this, view, PreferencesActivity.class, 4);
    }

    public void checkForUpdates()
    {
        // The timestamp is read before the destroyed check; its default of 0 means the very first
        // run always passes the interval test.
        long lastUpdateCheckTime = PronounceApp.getPreferences().getLong(getString(R.string.prefs_last_update_check_updates), 0);

        if (isDestroyed())
            return;

        // Debuggable builds skip the interval, so they check on every start.
        if (!AppInfo.isDebuggable())
        {
            // Worked example: a last check 5 h ago gives 5 h ≤ 6 h and returns early; a check 7 h
            // ago goes on.
            if (System.currentTimeMillis() - lastUpdateCheckTime <= (6 * DateUtils.HOUR_IN_MILLIS))
                return;
        }

        // The new time is written with commit before the checker is built, so an attempt counts
        // toward the interval even if what follows fails.
        PronounceApp.getPreferences().edit().putLong(getString(R.string.prefs_last_update_check_updates), System.currentTimeMillis()).commit();
        updateChecker = new com.c.a.a.a_2(this);
        updateChecker.d(R.mipmap.ic_launcher);
        updateChecker.a(com.c.a.a.a.d.GOOGLE_PLAY);
        updateChecker
                .a(com.c.a.a.a.b_2.NOTIFICATION)
                .a("")
                .a(R.string.new_update)
                .b(R.string.update_now)
                .c(R.string.later)
                .a(new com.c.a.a.j()
                {
                    @Override
                    public void a()
                    {
                        Log.d("UPDATE", "Update Clicked: " + AppInfo.getVersionName());
                        if (!AppInfo.isDebuggable())
                            com.a.a.a.a_2.a().a(new k("App Update").a(AppInfo.getVersionName(), String.valueOf(true)));
                    }
                })
                .b();
    }

    public void onContainerAction()
    {
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    /**
     * Returns null before a passing data check and after destroy, so callers must allow for a
     * missing engine.
     */
    @Override
    public TextToSpeech getTextToSpeech()
    {
        return tts;
    }

    @Override
    public CountryPickerRecyclerView.OnLocaleSelectedListener getCountryPickerListener()
    {
        return this;
    }
}
