/*
 * Shows locales as a horizontal, snapping row of flags that normally sits collapsed to the
 * centered flag. Tapping the centered flag toggles between expanded and collapsed. Tapping another
 * flag smooth-scrolls it to the center, and when that scroll goes idle the row collapses.
 * Collapsing reports the selected locale to the listener unless it is the current language. While
 * such a programmatic scroll runs, the animating flag drops touches and taps.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvoto.pronounce.util.LocaleUtils;

import java.util.Locale;
import java.util.Set;

public class CountryPickerRecyclerView extends RecyclerView implements OnLocaleClickListener {

    private LocaleAdapter adapter;
    private CountryPickerLayoutManager layoutManager;
    /**
     * True from the start of a programmatic scroll until that scroll goes idle and collapse runs.
     */
    private boolean animating;
    private boolean expanded;
    private CountryPickerRecyclerView.OnLocaleSelectedListener listener;
    /**
     * Locale last chosen by a tap or an accepted back press; it is reported on collapse and is the
     * target when a declined back press scrolls back.
     */
    private Locale selectedLocale;
    private TextView labelView;

    public CountryPickerRecyclerView(Context context) {
        this(context, null);
    }

    public CountryPickerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryPickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        adapter = new LocaleAdapter(this);
        setAdapter(adapter);

        layoutManager = new CountryPickerLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        // Snapping settles a fling with a flag at the center, where isCentered then finds it.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Shows the progress bar until setLocales posts the hide; the cast fails unless the parent
        // is a CountryPickerLinearLayout.
        getCountryPickerContainer().setLoading(true);
    }

    @Override
    public void onLocaleClicked(Locale locale, int position, View flag) {
        // Taps are ignored while a scroll to an earlier tapped flag is still running.
        if (animating) {
            return;
        }

        selectedLocale = locale;

        if (layoutManager.isCentered(flag)) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        } else {
            // The collapse waits until onScrollStateChanged sees this scroll go idle.
            animating = true;
            layoutManager.smoothScrollToPosition(this, null, position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // After a tap or back scroll ends, the row collapses and the flag clears; any other state
        // change shows the label only when idle and hides it while dragging or settling.
        if (animating && state == RecyclerView.SCROLL_STATE_IDLE) {
            collapse();
            animating = false;
        } else {
            updateLabel(state == RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    public void setLocales(Set<Locale> locales, OnLocaleSelectedListener listener) {
        this.listener = listener;
        // Arms an instant collapse for the layout pass that follows the new data.
        layoutManager.resetInitialLayout();

        adapter.setLocales(locales);
        // Null when no locale matches the current language; getPosition then gives 0, so the row
        // starts at the first flag.
        selectedLocale = adapter.firstSupportedLocale();
        int position = adapter.getPosition(selectedLocale);
        layoutManager.scrollToPosition(position);

        // Runs on a later turn of the message loop, after work already queued, to keep scrolling
        // off and hide the progress bar.
        post(() -> {
            layoutManager.setScrollEnabled(false);
            getCountryPickerContainer().setLoading(false);
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    void expand() {
        expanded = true;
        layoutManager.animateItems(true, false);
        updateLabel(true);
    }

    void collapse() {
        // Collapsing onto the current language, or with nothing selected, reports nothing.
        if (listener != null && selectedLocale != null && !LocaleUtils.isCurrentLanguage(selectedLocale)) {
            listener.onLocaleSelected(selectedLocale);
        }

        expanded = false;
        layoutManager.animateItems(false, false);
        updateLabel(false);
    }

    public boolean handleBack(boolean acceptSelection) {
        // Back presses are consumed only while expanded.
        boolean handled = true;

        if (expanded) {
            // Accepting takes whichever flag sits in the center as the new selection.
            if (acceptSelection) {
                int position = layoutManager.getCenteredPosition();
                selectedLocale = adapter.getLocale(position);
            }

            // Declining while another flag is centered scrolls back to the last selection first,
            // and the collapse follows when that scroll goes idle.
            if (!acceptSelection && layoutManager.getCenteredPosition() != adapter.getPosition(selectedLocale)) {
                // center on last selected language
                animating = true;
                layoutManager.smoothScrollToPosition(this, null,
                        adapter.getPosition(selectedLocale));
            } else {
                collapse();
            }
        } else {
            handled = false;
        }

        return handled;
    }

    public void setLabel(TextView label) {
        this.labelView = label;
        updateLabel(expanded);
    }

    /**
     * The parameter, not the field, decides visibility, and labelView must already be set, so this
     * works only after setLabel.
     */
    public void updateLabel(boolean expanded) {
        if (expanded) {
            // A -1 from getCenteredPosition maps to a null locale here.
            Locale centeredLocale = adapter.getLocale(layoutManager.getCenteredPosition());
            labelView.setText(LocaleUtils.getLocaleDisplayName(centeredLocale));
            labelView.animate().setDuration(150).alpha(.7f);
        } else {
            labelView.animate().setDuration(150).alpha(0);
        }
    }

    public CountryPickerLinearLayout getCountryPickerContainer() {
        return (CountryPickerLinearLayout) getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both touch paths report unhandled while animating, so drags and taps do nothing until
        // the scroll settles.
        return !animating && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !animating && super.onTouchEvent(ev);
    }

    /**
     * collapse ignores the boolean result.
     */
    public interface OnLocaleSelectedListener {
        boolean onLocaleSelected(Locale locale);
    }

}
