package org.aurona.lib.resource;

/**
 * A solid colour resource; it keeps the colour's resource id, not its ARGB value.
 */
public class WBColorRes extends WBRes {
    private int colorID;

    public void setColorID(int colorID) {
        this.colorID = colorID;
    }
}
