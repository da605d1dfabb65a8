package com.miribex.lib.border;

/**
 * Where a border's part files live. ASSET: in the app's assets.
 */
public enum EResType {
    ASSET
}
