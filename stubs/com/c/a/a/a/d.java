// Stand-in for the update checker's store choice (com.c.a.a, see com.c.a.a.a_2).
package com.c.a.a.a;

public enum d {
    GOOGLE_PLAY
}
