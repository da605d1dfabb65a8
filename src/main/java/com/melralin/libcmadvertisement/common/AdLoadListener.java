/*
 * Callback pair that reports a load's result object or its error code.
 */
package com.melralin.libcmadvertisement.common;

public interface AdLoadListener {
    void onAdLoaded(Object object);
    void onAdFailed(String errorCode);
}
