/*
 * Base activity that opens its layout with a circular reveal and closes it with the reverse
 * animation before finishing. onCreate reads an optional origin from the intent, keeps the root
 * view invisible until its first layout, then starts the opening reveal. Back and the toolbar's Up
 * button both lead to hideWithReveal, which finishes the activity when its animation ends. The
 * origin fields are shared by both animations, and the finishing flag keeps a second close from
 * starting.
 */
package com.jalvoto.pronounce.activities.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.jalvoto.pronounce.R;
import com.jalvoto.pronounce.util.ViewUtils;

public abstract class RevealActivity extends SizedActivity {

	/**
	 * A value of -1 means no origin was passed; the centre fallback applies only when both
	 * coordinates are still -1.
	 */
	private int revealX = -1;
	private int revealY = -1;

	private View rootView;
	/**
	 * Set on the first back press and never cleared, so later presses are ignored.
	 */
	private boolean finishing;
	
	/**
	 * The layout must contain views with ids rootView and topToolbar, because onCreate looks both
	 * up and uses them.
	 */
	public abstract int getLayoutResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		
		// Read before layout so the origin is ready when the delayed reveal runs.
		readRevealExtras();
		
		rootView = findViewById(R.id.rootView);
        Toolbar toolbar = findViewById(R.id.topToolbar);
        setSupportActionBar(toolbar);
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

		// Only a fresh creation animates; a recreated activity is shown at once.
		if (savedInstanceState == null) {
			// Stay hidden until laid out, then reveal
			rootView.setVisibility(View.INVISIBLE);
			ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
			// If the observer is no longer alive, no layout callback can arrive, so the view is
			// shown without animation.
			if (viewTreeObserver.isAlive()) {
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Global layout fires on every layout pass, so the listener
								// removes itself to make the reveal run once, 25 ms after the
								// first pass.
								rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								rootView.postDelayed(() -> startRevealAnimation(), 25);
							}
						});
			} else {
				rootView.setVisibility(View.VISIBLE);
			}
		} else {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	protected void readRevealExtras() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			revealX = intent.getIntExtra("com.jalvoto.pronounce.EXTRA_REVEAL_X", revealX);
			revealY = intent.getIntExtra("com.jalvoto.pronounce.EXTRA_REVEAL_Y", revealY);
		}
	}

	protected void startRevealAnimation() {
		// If the view has been detached or the activity destroyed in the meantime, nothing runs
		// and the root view stays invisible.
		if (rootView != null && ViewCompat.isAttachedToWindow(rootView) && !isDestroyed()) {
			// The end radius is 1.1 times the longer side, e.g. a 1000 x 600 px view gives 1100
			// px.
			float finalRadius = (float) (Math.max(rootView.getWidth(),rootView.getHeight()) * 1.1);
			// No origin passed in: reveal from the center
			if (revealX == -1 && revealY == -1) {
				revealX = rootView.getWidth() / 2;
				revealY = rootView.getHeight() / 2;
			}
			// The circle starts at a radius of 60 dp, e.g. 120 px at density 2.
			Animator reveal = ViewAnimationUtils.createCircularReveal(rootView, revealX, revealY, ViewUtils.dpToPx(rootView.getContext(), 60), finalRadius);
			reveal.setDuration(250);
			reveal.setInterpolator(new AccelerateInterpolator(1.2f));
			reveal.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// The view was left invisible in onCreate, so it has to be shown once the
						// clip takes effect.
						rootView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
				});

			// Keyframes are evenly spaced, so opacity rises from 0.15 to full by the halfway point
			// and then holds.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0.15f, 1.0f, 1.0f);
			AnimatorSet animationSet = new AnimatorSet();
			// The set applies its own interpolator and 250 ms duration to both child animations
			// when it starts.
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.setDuration(250);
			animationSet.playTogether(reveal, alpha);
			animationSet.start();
		}
	}

	protected void hideWithReveal() {
		if (rootView != null && ViewCompat.isAttachedToWindow(rootView) && !isDestroyed()) {
			float finalRadius = (float) (Math.max(rootView.getWidth(),rootView.getHeight()) * 1.1);
			// Reverses the opening: shrinks to 60dp around the same origin. If no extras came,
			// that origin is the center, stored by the opening reveal or, after a recreation
			// without one, here.
			if (revealX == -1 && revealY == -1) {
				revealX = rootView.getWidth() / 2;
				revealY = rootView.getHeight() / 2;
			}
			// Radii are swapped relative to the opening, shrinking from the full radius down to 60
			// dp.
			Animator reveal = ViewAnimationUtils.createCircularReveal(rootView, revealX, revealY, finalRadius, ViewUtils.dpToPx(rootView.getContext(),60));
			reveal.setDuration(250);
			reveal.setInterpolator(new AccelerateInterpolator(1.2f));
			reveal.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// At the end a 60 dp circle would still be visible, so the view is hidden
						// before the activity finishes.
						rootView.setVisibility(View.INVISIBLE);
						RevealActivity.this.finish();
					}
				});
			// Stays opaque for the first half, then fades to 0.2.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 1.0f, 1.0f, 0.2f);
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.setDuration(250);
			animationSet.playTogether(reveal, alpha);
			animationSet.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Super is not called; the activity finishes from the end listener in hideWithReveal
		// instead.
		if (!finishing) {
			finishing = true;
			rootView.post(() -> hideWithReveal());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Up takes the same animated path as Back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
