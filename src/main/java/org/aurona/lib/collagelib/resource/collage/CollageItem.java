package org.aurona.lib.collagelib.resource.collage;

/**
 * One cell of a collage template. CollageImageRes only keeps a list of them.
 */
public class CollageItem {
}
