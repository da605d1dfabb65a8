/*
 * Image resource with a file path, a description and extra numeric fields. Cached images are
 * decoded straight from a file, and other images go to WBImageRes. GroupScrollAdapter builds its
 * clicked-item preference key from the path and the name.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class SampledImageRes extends WBImageRes {
   private String path;
   private String desc = "";
   private int scale = 1;
   private int index = 1;
   private int priority = 1;

   /**
    * inSampleSize 1 decodes at full size, and 2 gives half the width and height. When the file
    * cannot be opened, the IOException is caught and null is returned.
    */
   private Bitmap decodeSampledBitmap(Context context, String filePath, int inSampleSize) {
      Bitmap bitmap = null;

      try {
         FileInputStream stream = new FileInputStream(filePath);
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inSampleSize = inSampleSize;
         options.inPurgeable = true;
         options.inInputShareable = true;
         options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         bitmap = BitmapFactory.decodeStream(stream, null, options);
         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return bitmap;
   }

   public void setScale(int scale) {
      this.scale = scale;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   public String getDesc() {
      return this.desc;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getPath() {
      return this.path;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   @Override
   public Bitmap getImageBitmap() {
      if(this.getImageFileName() == null) {
         return null;
      } else {
         // A CACHE image treats its image file name as a file system path and decodes it at full
         // resolution. A null file name returns null before either path is taken.
         return this.getImageType() == WBRes.LocationType.CACHE?this.decodeSampledBitmap(this.context, this.getImageFileName(), 1):super.getImageBitmap();
      }
   }
}
