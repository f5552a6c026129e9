/*
 * Easing curve that overshoots and oscillates around the target with a decaying amplitude, with
 * the period setting how fast it swings.
 */
package com.jalvoto.pronounce.util;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

	private float period;

	public ElasticInterpolator(float period) {
		this.period = period;
	}

	@Override
	public float getInterpolation(float t) {

		// At t=0 this gives 1 x sin(-pi/2) + 1 = 0; at t=1 the 2^-10 factor leaves the result
		// within about 0.001 of 1.
		return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * (2 * Math.PI) / period) + 1);

	}

}
