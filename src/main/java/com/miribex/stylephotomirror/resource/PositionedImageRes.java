/*
 * Image resource that adds an index field read through getIndex.
 */
package com.miribex.stylephotomirror.resource;

import org.aurona.lib.resource.WBImageRes;

public class PositionedImageRes extends WBImageRes {
   int index;

   public int getIndex() {
      return this.index;
   }
}
