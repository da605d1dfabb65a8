/*
 * Contract for easing curves: ease(t, b, c, d) returns an interpolated double.
 */
package com.miribex.xmirror.imagezoom.easing;

public interface Easing {
	public double ease(double t, double b, double c, double d); 
}
