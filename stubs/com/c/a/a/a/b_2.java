// Stand-in for the update checker's display choice (com.c.a.a, see com.c.a.a.a_2).
package com.c.a.a.a;

public enum b_2 {
    NOTIFICATION
}
