/*
 * Stores the running application in a static field when it starts and creates its Realm there. Any
 * code can then reach the app, the shared Realm and the default preferences through the static
 * getters, without holding a Context.
 */
package com.jalvoto.pronounce;

import android.app.Application;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import io.realm.Realm;

/**
 * The application: holds the one database that every screen shares, and the default preferences.
 */
public class PronounceApp extends Application
{
    private static PronounceApp instance;

    private Realm realm;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // instance is set before the Realm is made, and getPreferences and getRealm both
        // dereference it, so they need onCreate to have run first.
        instance = this;
        realm = new Realm();
    }

    public static PronounceApp getInstance()
    {
        return instance;
    }

    /**
     * The app's default preferences, the same ones the settings screen listens to.
     */
    public static SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static Realm getRealm()
    {
        return instance.realm;
    }
}
