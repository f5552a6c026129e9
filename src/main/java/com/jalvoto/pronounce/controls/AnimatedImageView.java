/*
 * Shows a button icon that morphs between a triangle and a cross, and rotates and fades to match a
 * numbered state. Callers drive it only through transitionToState. Each change picks a morph
 * drawable, starts it when needed, sets clickability, and animates rotation and alpha over 250 ms.
 * The state starts at 5, which is hidden and matches the zero alpha set in the constructor.
 */
package com.jalvoto.pronounce.controls;

import android.content.Context;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.jalvoto.pronounce.R;

public class AnimatedImageView extends AppCompatImageView {

    /**
     * Numbered state. Values 0 to 3 are visible, and any other value, including the starting 5,
     * hides the view at rotation 0.
     */
    int state = 5;

    AnimatedVectorDrawableCompat triangleToCrossDrawable;
    AnimatedVectorDrawableCompat crossToTriangleDrawable;

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        triangleToCrossDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.animvector_triangle_cross);
        crossToTriangleDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.animvector_cross_triangle);

        // The drawable is installed but not started here. The first transition out of state 5
        // starts whichever morph it picks.
        setImageDrawable(triangleToCrossDrawable);
        setAlpha(0f);
    }

    public AnimatedImageView(Context context) {
        this(context, null);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void transitionToState(int newState) {

        if (newState != this.state) {
            // Only state 2 morphs to the cross, and every other state morphs back to the triangle.
            // Example going from 0 to 2 to 3: the cross morph starts and the view turns to -90,
            // then the triangle morph starts while rotation goes from -90 to -180.
            AnimatedVectorDrawableCompat toSet = newState == 2 ? triangleToCrossDrawable : crossToTriangleDrawable;
            setNeededDrawableIfNeed(toSet);
            // State 5 is the hidden state: the button is invisible and not interactive
            setClickable(newState != 5);
            setFocusable(newState != 5);
            float newAlpha;
            int newRotation;
            switch (newState) {
                case 3:
                    newRotation = -180;
                    newAlpha = 0.65f;
                    break;
                case 2:
                    newRotation = -90;
                    newAlpha = 0.65f;
                    break;
                case 1:
                    newRotation = -90;
                    newAlpha = 0.65f;
                    break;
                case 0:
                    newRotation = 0;
                    newAlpha = 0.65f;
                    break;
                default:
                    newRotation = 0;
                    newAlpha = 0f;
                    break;
            }

            this
                    .animate()
                    .setDuration(250)
                    .setInterpolator(new DecelerateInterpolator())
                    .rotation(newRotation)
                    .alpha(newAlpha);
            // Assigned last because setNeededDrawableIfNeed reads the previous state to tell
            // whether the view is leaving the hidden state.
            this.state = newState;
        }
    }

    private void setNeededDrawableIfNeed(AnimatedVectorDrawableCompat drawable) {
        // Compared by reference, so the morph runs only when switching drawables or leaving the
        // hidden state, whose drawable may never have been started. Otherwise asking for the same
        // one again leaves it at its last frame.
        if (getDrawable() != drawable || state == 5) {
            setImageDrawable(drawable);
            drawable.start();
        }
    }

    public int getCurrentState() {
        return state;
    }
}
