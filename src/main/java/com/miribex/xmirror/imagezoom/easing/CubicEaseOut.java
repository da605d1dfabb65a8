/*
 * Cubic ease-out curve: returns b at t=0 and b+c at t=d.
 */
package com.miribex.xmirror.imagezoom.easing;

public class CubicEaseOut implements Easing {
	@Override
	public double ease(double t, double b, double c, double d) {
		return c * ((t = t/d - 1) * t * t + 1) + b;
	}
}
