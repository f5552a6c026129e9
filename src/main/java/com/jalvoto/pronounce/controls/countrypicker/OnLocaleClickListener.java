/*
 * Callback for a flag tap, with its locale, position and view.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.view.View;

import java.util.Locale;

public interface OnLocaleClickListener {
    void onLocaleClicked(Locale locale, int position, View flag);
}
