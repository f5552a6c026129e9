/*
 * Fills the activity's rootView field from the layout and routes clicks on the bookmarks and
 * settings views to its handler methods through debounced listeners. unbind reverses all of this
 * so the views no longer reference the activity.
 */
package com.jalvoto.pronounce.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.controls.PronounceMainFrameLayout;

public class MainAppActivity_ViewBinding implements Unbinder
{
    private MainAppActivity target;

    private View bookmarksView;
    private View settingsView;

    public MainAppActivity_ViewBinding(MainAppActivity target, View view)
    {
        this.target = target;
        // findRequired… throws if the id is absent from the inflated view; the quoted text names
        // the member in that error message.
        target.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", PronounceMainFrameLayout.class);
        bookmarksView = Utils.findRequiredView(view, R.id.bookmarksContainer, "method 'menuBookmarksClick'");
        // DebouncingOnClickListener drops repeat clicks that arrive before the current one is
        // handled, so a quick double tap opens one screen.
        bookmarksView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.menuBookmarksClick(clickedView);
            }
        });
        settingsView = Utils.findRequiredView(view, R.id.menuSettings, "method 'menuSettingsClick'");
        settingsView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.menuSettingsClick(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
        MainAppActivity target = this.target;
        // Because target is set to null on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;

        bookmarksView.setOnClickListener(null);
        bookmarksView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
