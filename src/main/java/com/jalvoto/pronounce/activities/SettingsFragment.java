/*
 * Builds the preference screen from preferences_main and attaches click handlers to three entries.
 * One opens the system text-to-speech settings; the other two open app store pages, one for
 * another app and one for this app's own package. Store links try the market scheme, then a web
 * address, then show the address in a toast. In non-debuggable builds both store handlers also
 * pass a labelled k to com.a.a.a.a_2, and the fragment listens to the default shared preferences
 * only while it is resumed.
 */
package com.jalvoto.pronounce.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.widget.Toast;

import com.a.a.a.k;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.util.AppInfo;

public class SettingsFragment
        extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private Preference ttsPref, todoPref, leaveReviewPref;

    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {

        // findPreference returns null for keys the resource lacks, so all three keys must exist in
        // preferences_main or the listener calls below throw.
        addPreferencesFromResource(R.xml.preferences_main);

        leaveReviewPref = findPreference("leavereview_pref");
        todoPref = findPreference("todo_pref");
        ttsPref = findPreference("tts_pref");

        ttsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    Intent intent = new Intent();
                    // Any failure to start the settings action, such as no matching activity,
                    // shows a toast instead; returning true marks the click as handled.
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SettingsFragment.this.startActivity(intent);
                } catch (Exception e)
                {
                    Toast.makeText(getContext(), "Text-to-Speech not supported by system", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        todoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                Uri uri = Uri.parse("market://details?id=com.guidedways.android2do");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try
                {
                    SettingsFragment.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    try
                    {
                        SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.guidedways.android2do")));
                    } catch (Exception e1)
                    {
                        Toast.makeText(getContext(), "Please visit: http://play.google.com/store/apps/details?id=com.guidedways.android2do", Toast.LENGTH_LONG).show();
                    }
                }

                if (!AppInfo.isDebuggable())
                    com.a.a.a.a_2.a().a(new k("Setting: 2Do"));
                return true;
            }
        });

        leaveReviewPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Built from the running package name, so the page always matches the installed
                // app.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try
                {
                    SettingsFragment.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    try
                    {
                        SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    } catch (Exception e1)
                    {
                        Toast.makeText(getContext(), "Please visit: http://play.google.com/store/apps/details?id=" + getContext().getPackageName(), Toast.LENGTH_LONG).show();
                    }
                }

                if (!AppInfo.isDebuggable())
                    com.a.a.a.a_2.a().a(new k("Setting: Review Left"));
                return true;
            }
        });

        // Both arguments are null here, so onSharedPreferenceChanged must handle null preferences
        // and a null key.
        onSharedPreferenceChanged(null, null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onPause(). Keep the two paired so the listener is never
        // left registered.
        updateSummaries();
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateSummaries()
    {
    }

    @Override
    public void setDivider(Drawable d)
    {
        // The passed drawable is ignored: every divider set, including any set by the base class,
        // becomes settings_secondary_separator.
        super.setDivider(getResources().getDrawable(R.drawable.settings_secondary_separator, null));
    }

    /**
     * Called with real changes while the fragment is resumed and once, with nulls, at the end of
     * onCreatePreferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    }
}
