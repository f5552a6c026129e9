/*
 * Wraps the flag picker together with its label and progress bar. It inflates its own layout into
 * itself, binds the three views, hands the label to the picker, and forwards locale setup, back
 * handling and expansion state to the picker. A loading state shows the progress bar at once, but
 * the final visibility is applied in a posted task.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvoto.pronounce.R;

import java.util.Locale;
import java.util.Set;

public class CountryPickerLinearLayout extends FrameLayout {

    @BindView(R.id.countryPickerRecyclerView)
    CountryPickerRecyclerView recyclerView;

    @BindView(R.id.countryPickerLabel)
    TextView label;

    @BindView(R.id.countryPickerProgressBar)
    ProgressBar progressBar;

    public CountryPickerLinearLayout(Context context) {
        this(context, null);
    }

    public CountryPickerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryPickerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come before binding, because the bound views come from this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.pronounce_countrypicker_container, this, true);
        ButterKnife.bind(this);

        // Gives the picker the label it fades in and out with the centered locale's name.
        recyclerView.setLabel(label);
    }

    public void setLocales(Set<Locale> locales, CountryPickerRecyclerView.OnLocaleSelectedListener listener) {
        recyclerView.setLocales(locales, listener);
    }

    public boolean handleBack(boolean accepted) {
        // Returns false when the picker is collapsed, leaving the back press to the caller.
        return recyclerView.handleBack(accepted);
    }

    public boolean isExpanded() {
        return recyclerView.isExpanded();
    }

    public void setLoading(boolean loading) {
        // A show takes effect at once and is applied again later; a hide waits for the posted
        // task, which runs after work already queued on the view's message loop.
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }
}
