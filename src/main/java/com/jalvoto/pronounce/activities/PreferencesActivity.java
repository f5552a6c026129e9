/*
 * Shows the settings screen inside a reveal activity: it supplies the layout through
 * getLayoutResId and places a SettingsFragment tagged "prefFrag" in content_frame on every resume.
 */
package com.jalvoto.pronounce.activities;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.activities.reveal.RevealActivity;

public class PreferencesActivity extends RevealActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_preferences;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // An existing fragment is swapped for a fresh one so its preferences are rebuilt;
        // commitAllowingStateLoss does not throw if state was already saved.
        android.support.v4.app.Fragment prefsFragment = getSupportFragmentManager().findFragmentByTag("prefFrag");
        if (prefsFragment == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, new SettingsFragment(), "prefFrag")
                    .commit();
        } else
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(prefsFragment)
                    .add(R.id.content_frame, new SettingsFragment(), "prefFrag")
                    .commitAllowingStateLoss();
        }
    }
}
