// Stand-in for the analytics service's client (com.a.a.a), which no registry here serves: it
// writes each event with its attributes to the log under the tag "Analytics" and sends nothing.
package com.a.a.a;

import android.util.Log;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** The shared instance. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Records an event. */
    public void a(k event) {
        Log.i("Analytics", event.name + " " + event.attributes);
    }
}
