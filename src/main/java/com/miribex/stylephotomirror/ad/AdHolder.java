/*
 * Abstract handle on an ad resource that subclasses free in release().
 */
package com.miribex.stylephotomirror.ad;

public abstract class AdHolder {

    public abstract void release();

}
