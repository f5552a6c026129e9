// Stand-in for the update checker (com.c.a.a), backed by the app store's server, which no
// registry here serves and which is out of reach: it keeps what it is given, and its check finds
// no newer version, so it shows nothing.
package com.c.a.a;

import android.content.Context;
import android.util.Log;

import com.c.a.a.a.b_2;
import com.c.a.a.a.d;

public class a_2 {

    private final Context context;
    private int icon;
    private d store;
    private b_2 display;
    private String title;
    private int messageRes;
    private int updateButtonRes;
    private int dismissButtonRes;
    private j updateClickListener;

    public a_2(Context context) {
        this.context = context;
    }

    /** The notice's icon. */
    public a_2 d(int icon) {
        this.icon = icon;
        return this;
    }

    /** Where the newest version is looked up. */
    public a_2 a(d store) {
        this.store = store;
        return this;
    }

    /** How a newer version is shown. */
    public a_2 a(b_2 display) {
        this.display = display;
        return this;
    }

    /** The notice's title. */
    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    /** The notice's text. */
    public a_2 a(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    /** The update button's text. */
    public a_2 b(int updateButtonRes) {
        this.updateButtonRes = updateButtonRes;
        return this;
    }

    /** The dismiss button's text. */
    public a_2 c(int dismissButtonRes) {
        this.dismissButtonRes = dismissButtonRes;
        return this;
    }

    /** Runs when the user taps update. */
    public a_2 a(j listener) {
        this.updateClickListener = listener;
        return this;
    }

    /** Starts the check: the store is out of reach, so no newer version is found. */
    public void b() {
        Log.i("UpdateChecker", "Checked " + store + " for " + context.getPackageName() + ": no newer version");
    }
}
