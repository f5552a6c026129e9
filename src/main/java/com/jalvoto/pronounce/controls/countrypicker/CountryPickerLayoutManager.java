/*
 * Lays out flags in a horizontal row and, after every layout pass and scroll step, shrinks and
 * fades each flag by its distance from the row's center. Collapsing slides each off-center flag
 * down by its own height and turns scrolling off. Expanding slides all flags back to zero offset
 * and turns scrolling on. The first layout pass that has children collapses instantly, and
 * resetInitialLayout arms that again for the next pass. A flag counts as centered within a fixed
 * tolerance, and smooth scrolls use their own duration rule.
 */
package com.jalvoto.pronounce.controls.countrypicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvoto.pronounce.util.ElasticInterpolator;
import com.jalvoto.pronounce.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerLayoutManager extends LinearLayoutManager {

    /**
     * Distance in pixels, 80dp, over which scale falls from 1 at the row's center to 0.6 at this
     * limit.
     */
    private final float maxScaleDistance;
    /**
     * How far, 10dp, a flag's center may sit from the row's center and still count as centered.
     */
    private final float centerTolerance;
    /**
     * Kept so a new slide animation can cancel the running one before both drive translationY.
     */
    private AnimatorSet animator;

    private boolean scrollEnabled = true;
    private boolean initialLayoutDone = false;

    CountryPickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        maxScaleDistance = ViewUtils.dpToPx(context, 80);
        centerTolerance = ViewUtils.dpToPx(context, 10);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Collapsing instantly on the first pass with children keeps flags from showing in the
        // expanded row, and it also turns scrolling off.
        if (!initialLayoutDone && getChildCount() > 0) {
            initialLayoutDone = true;
            animateItems(false, true);
        }

        updateItemScales(false);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

        // Rescaling after every scroll step keeps size and fade in step with the flags as they
        // move.
        updateItemScales(false);

        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Durations are in milliseconds; in a 1080px wide list, a 300px move takes the fixed 150ms
        // and an 800px move takes 800 / 4 = 200ms.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected int calculateTimeForScrolling(int dx) {
                if (dx == 0) {
                    // Dont do anything if the displacement is zero.
                    return 0;
                } else if (dx < (recyclerView.getWidth() / 2)) {
                    // Fixed time if the displacement is less than half of the parent view's width.
                    return 150;
                } else {
                    // Otherwise the time grows with the displacement.
                    return dx / 4;
                }
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public boolean canScrollHorizontally() {
        // While collapsed this reports false, so the list cannot be dragged.
        return scrollEnabled && super.canScrollHorizontally();
    }

    void animateItems(boolean enable, boolean instant) {
        // With no children nothing animates and scrollEnabled keeps its old value.
        if (getChildCount() == 0) {
            return;
        }

        scrollEnabled = enable;

        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();

        // Instant sets run in zero time; otherwise expanding takes 500ms with an elastic overshoot
        // and collapsing takes 250ms with the default interpolator.
        if (instant) {
            animator.setDuration(0);
        } else {
            animator.setDuration(enable ? 500 : 250);
            if (enable) {
                animator.setInterpolator(new ElasticInterpolator(.8f));
            }
        }

        List<Animator> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The centered flag always returns to zero offset; the others go to zero when
            // expanding and drop by their own height when collapsing.
            if (!isCentered(child)) {
                items.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y,
                        enable ? 0 : child.getHeight()));
            } else {
                items.add(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y,0));
            }
        }
        animator.playTogether(items);
        animator.start();
    }

    void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    // Scales and fades each item by its distance from the horizontal center.
    private void updateItemScales(boolean immediate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            
            float center = getWidth() / 2f;
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.abs(center - childCenter);
            // Inside the limit, scale runs linearly from 1 to 0.6; e.g. at 3px per dp the limit is
            // 240px, and a flag 120px off center gets (240 - 120) / 240 * 0.4 + 0.6 = 0.8.
            float scale = (((maxScaleDistance - distance) / maxScaleDistance) * (1f - 0.6f)) + 0.6f;
            // Past the limit, scale keeps falling below 0.6. Example: center 540px, limit 240px,
            // childMin 300, distance 300 gives 240 * 0.6 / 300 = 0.48. It reaches 0 when over
            // equals childMin and stays there beyond, or when the list is narrower than twice the
            // limit.
            if (distance > maxScaleDistance) {
                float childMin = center - maxScaleDistance;
                float over = distance - maxScaleDistance;
                scale = childMin - over;
                scale *= .6f;
                scale = childMin > 0 ? Math.max(0f, scale / childMin) : 0f;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Alpha reuses the scale value, so flags fade as much as they shrink.
            child.setAlpha(scale);
        }
    }

    /**
     * Returns -1 when no flag is centered; if several fall within the tolerance, the last one in
     * child order wins.
     */
    int getCenteredPosition() {
        int position = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isCentered(child)) {
                position = getPosition(child);
            }
        }
        return position;
    }

    boolean isCentered(View view) {
        float childCenter = (getDecoratedLeft(view) + getDecoratedRight(view)) / 2f;
        return (Math.abs(childCenter - (getWidth() / 2)) < centerTolerance);
    }

    /**
     * Makes the next layout pass collapse instantly again, as happens after new locales are
     * loaded.
     */
    public void resetInitialLayout() {
        initialLayoutDone = false;
    }
}
