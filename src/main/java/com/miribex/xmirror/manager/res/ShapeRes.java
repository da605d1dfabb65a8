/*
 * Image resource that also carries a ShapeMode, TRANSPARENT or OPAQUE, null until set.
 */
package com.miribex.xmirror.manager.res;

import org.aurona.lib.resource.WBImageRes;

public class ShapeRes extends WBImageRes {
    private ShapeMode mode;

    public ShapeMode getMode() {
        return mode;
    }

    public void setMode(ShapeMode mode) {
        this.mode = mode;
    }

    public enum ShapeMode {
        TRANSPARENT, OPAQUE
    }
}
