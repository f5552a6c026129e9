// Stand-in for the update checker's click listener (com.c.a.a, see a_2).
package com.c.a.a;

public interface j {
    /** The user tapped update. */
    void a();
}
