package com.jalvoto.pronounce.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.f;
import android.support.v7.preference.i;
import android.widget.Toast;

import com.a.a.a.k;
import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.util.AppInfo;

/**
 * Settings list with links to the engine settings, a store page for another app, and a review page
 * for this app.
 */
public class SettingsFragment
        extends f
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private Preference ttsPref, todoPref, leaveReviewPref;

    @Override
    public void a(Bundle bundle, String s)
    {

        d(R.xml.preferences_main);

        leaveReviewPref = a("leavereview_pref");
        todoPref = a("todo_pref");
        ttsPref = a("tts_pref");

        ttsPref.a(new Preference.d()
        {
            @Override
            public boolean a(Preference preference)
            {
                try
                {
                    Intent intent = new Intent();
                    // If no activity handles this action, the exception ends in the toast below.
                    intent.setAction("com.android.settings.TTS_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SettingsFragment.this.a(intent);
                } catch (Exception e)
                {
                    Toast.makeText(k(), "Text-to-Speech not supported by system", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        todoPref.a(new Preference.d()
        {
            @Override
            public boolean a(Preference preference)
            {
                // Same chain as the main screen: store app, then web page, then a toast showing
                // the address.
                Uri uri = Uri.parse("market://details?id=com.guidedways.android2do");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try
                {
                    SettingsFragment.this.a(goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    try
                    {
                        SettingsFragment.this.a(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.guidedways.android2do")));
                    } catch (Exception e1)
                    {
                        Toast.makeText(k(), "Please visit: http://play.google.com/store/apps/details?id=com.guidedways.android2do", Toast.LENGTH_LONG).show();
                    }
                }

                // Skipped in debuggable builds, like the update-click event.
                if (!AppInfo.isDebuggable())
                    com.a.a.a.a_2.a().a(new k("Setting: 2Do"));
                return true;
            }
        });

        leaveReviewPref.a(new Preference.d()
        {
            @Override
            public boolean a(Preference preference)
            {
                // Built from this app's own package name, so the link follows whatever id the
                // build ships under.
                Uri uri = Uri.parse("market://details?id=" + k().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try
                {
                    SettingsFragment.this.a(goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    try
                    {
                        SettingsFragment.this.a(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + k().getPackageName())));
                    } catch (Exception e1)
                    {
                        Toast.makeText(k(), "Please visit: http://play.google.com/store/apps/details?id=" + k().getPackageName(), Toast.LENGTH_LONG).show();
                    }
                }

                if (!AppInfo.isDebuggable())
                    com.a.a.a.a_2.a().a(new k("Setting: Review Left"));
                return true;
            }
        });

        // Called once with nulls after setup, so the listener must accept null arguments.
        onSharedPreferenceChanged(null, null);
    }

    @Override
    public void q()
    {
        super.q();
        // Registered here and unregistered in r(). Keep the two paired so the listener is never
        // left registered.
        updateSummaries();
        i
                .a(k())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void r()
    {
        super.r();
        i
                .a(k())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateSummaries()
    {
    }

    @Override
    public void a(Drawable d)
    {
        // The passed drawable is ignored. The settings_secondary_separator resource is always used
        // instead.
        super.a(l().getDrawable(R.drawable.settings_secondary_separator, null));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    }
}
