/*
 * List adapter that shows the name and icon of each SampledImageRes, reusing rows through a view
 * holder. Every holder it creates is kept in holders, so recycleHolders can clear all of them and
 * recycle their bitmaps. When a row is reused, its holder is reset first, which recycles the
 * bitmap it showed before the new icon is set.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.xmirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerScrollAdapter extends BaseAdapter {
   private Context context;
   private List<SampledImageRes> images;
   /**
    * Holds every holder created since the last recycleHolders call.
    */
   private List<LayerScrollAdapter.LayerViewHolder> holders = new ArrayList<>();

   public LayerScrollAdapter(Context context) {
      this.context = context;
   }

   /**
    * Resets every tracked holder, then forgets them. Views still reach their holders through their
    * tags.
    */
   public void recycleHolders() {
      Iterator<LayerScrollAdapter.LayerViewHolder> iterator = this.holders.iterator();

      while(iterator.hasNext()) {
         iterator.next().reset();
      }

      this.holders.clear();
   }

   public void setImages(List<SampledImageRes> images) {
      this.images = images;
   }

   public List<SampledImageRes> getImages() {
      return this.images;
   }

   @Override
   public int getCount() {
      // A null image list gives zero rows.
      return this.images != null?this.images.size():0;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      LayerScrollAdapter.LayerViewHolder holder;
      if(convertView == null) {
         LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(R.layout.scroll_bar_layer_item, null);
         holder = new LayerScrollAdapter.LayerViewHolder();
         holder.text = (TextView)convertView.findViewById(R.id.layer_item_text);
         holder.image = (ImageView)convertView.findViewById(R.id.layer_item_image);
         holder.newBadge = (ImageView)convertView.findViewById(R.id.layer_item_new);
         convertView.setTag(holder);
         this.holders.add(holder);
      } else {
         holder = (LayerScrollAdapter.LayerViewHolder)convertView.getTag();
         // Recycles the previous bitmap of the reused row before the new icon is set.
         holder.reset();
      }

      if(this.images != null) {
         SampledImageRes image = this.images.get(position);
         // The concatenation makes a String, so a null name shows as "null".
         holder.text.setText("" + image.getName());
         // getIconBitmap may return null; setImageBitmap(null) then leaves the view empty.
         holder.image.setImageBitmap(image.getIconBitmap());
      }

      return convertView;
   }

   public static class LayerViewHolder {
      public ImageView image;
      public TextView text;
      public ImageView newBadge;

      /**
       * Clears the view before recycling, so it no longer draws the bitmap. The drawable must be a
       * BitmapDrawable, or the cast throws. A bitmap that is already recycled is skipped.
       */
      private void recycleImage(ImageView imageView) {
         if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if(drawable != null) {
               BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
               bitmapDrawable.setCallback(null);
               Bitmap bitmap = bitmapDrawable.getBitmap();
               if(bitmap != null && !bitmap.isRecycled()) {
                  bitmap.recycle();
               }
            }
         }

      }

      /**
       * Clears the text and image only; newBadge is left as it is.
       */
      public void reset() {
         this.text.setText("");
         this.recycleImage(this.image);
      }
   }
}
