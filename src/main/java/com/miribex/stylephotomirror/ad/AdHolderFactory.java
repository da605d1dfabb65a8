/*
 * create always hands out a new AdViewHolder as the AdHolder.
 */
package com.miribex.stylephotomirror.ad;

public class AdHolderFactory {
    public static AdHolder create() {
        return new AdViewHolder();
    }

}
