/*
 * Image resource that carries a column count (12 by default) and a list of collage items, which
 * starts as null.
 */
package com.miribex.stylephotomirror.resource;

import java.util.List;

import org.aurona.lib.collagelib.resource.collage.CollageItem;
import org.aurona.lib.resource.WBImageRes;

public class CollageImageRes extends WBImageRes {
   int kind = 0;
   int step = 1;
   int offset = 0;
   List<CollageItem> collageItems = null;
   int columns = 12;
   private int anchor = 0;
   private int gravity = 0;

   public int getColumns() {
      return this.columns;
   }

   public List<CollageItem> getCollageItems() {
      return this.collageItems;
   }
}
