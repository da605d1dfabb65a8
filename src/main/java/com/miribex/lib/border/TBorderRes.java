/*
 * Carries the fields BorderProcess.createBorder reads directly through package access. borderType
 * IMAGE selects the single stretched picture; any other value, including the default null, selects
 * the eight parts and four insets. The setters only store values and check nothing. A null or
 * empty part path leaves that part undrawn, and insets that leave a part's rectangle empty skip
 * that part.
 */
package com.miribex.lib.border;

import android.content.Context;

import org.aurona.lib.resource.WBImageRes;

/**
 * A frame. Either eight asset parts (the four edges and the four corners) drawn inside the given
 * insets, or, for BorderType.IMAGE, the frame picture border.png in the folder imagePath,
 * stretched over the whole area. Its centre is transparent in both cases.
 */
public class TBorderRes extends WBImageRes {

    /**
     * IMAGE is the only constant; an unset borderType (null) means the eight-part frame.
     */
    public enum BorderType {
        IMAGE
    }

    EResType resType;
    BorderType borderType;
    /**
     * It is joined to "border.png" with no separator added, so it must end in one: "frames/f1/"
     * gives "frames/f1/border.png".
     */
    String imagePath;
    String leftUri, rightUri, topUri, bottomUri;
    String leftTopCornerUri, leftBottomCornerUri, rightTopCornerUri, rightBottomCornerUri;
    /**
     * These are pixels of the drawn bitmap. At width 400 with left and right insets of 30, the
     * left edge covers x 0 to 30, the right edge x 370 to 400, and the top edge x 30 to 370.
     */
    int leftInset, topInset, rightInset, bottomInset;

    public TBorderRes(Context context) {
        setContext(context);
    }

    public void setResType(EResType resType) {
        this.resType = resType;
    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLeftUri(String leftUri) {
        this.leftUri = leftUri;
    }

    public void setRightUri(String rightUri) {
        this.rightUri = rightUri;
    }

    public void setTopUri(String topUri) {
        this.topUri = topUri;
    }

    public void setBottomUri(String bottomUri) {
        this.bottomUri = bottomUri;
    }

    public void setLeftTopCornerUri(String leftTopCornerUri) {
        this.leftTopCornerUri = leftTopCornerUri;
    }

    public void setLeftBottomCornerUri(String leftBottomCornerUri) {
        this.leftBottomCornerUri = leftBottomCornerUri;
    }

    public void setRightTopCornerUri(String rightTopCornerUri) {
        this.rightTopCornerUri = rightTopCornerUri;
    }

    public void setRightBottomCornerUri(String rightBottomCornerUri) {
        this.rightBottomCornerUri = rightBottomCornerUri;
    }

    public void setLeftInset(int leftInset) {
        this.leftInset = leftInset;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    public void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }
}
