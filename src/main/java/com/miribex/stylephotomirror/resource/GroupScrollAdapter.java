/*
 * List adapter with one row per group resource from a ResManager. It highlights the selected index
 * and shows a "new" badge when the group has an unclicked cached item. getCount and getView both
 * read the source from setSource, and without it the list is empty. The badge check also needs the
 * provider from setProvider, which returns each group's items by key.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.xmirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aurona.lib.util.PreferencesUtil;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class GroupScrollAdapter extends BaseAdapter {
   private Context context;
   private List<Object> items = new ArrayList<>();
   private ResManager source;
   private int selectedIndex = 0;
   private StyleListAdapter provider;

   public GroupScrollAdapter(Context context) {
      this.context = context;
   }

   public void clearItems() {
      this.items.clear();
   }

   public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public void setProvider(StyleListAdapter provider) {
      this.provider = provider;
   }

   public void setSource(ResManager source) {
      this.source = source;
   }

   @Override
   public int getCount() {
      // With no source there are zero rows.
      return this.source != null?this.source.getCount():0;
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
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A new row is inflated on every call and convertView is ignored, so no state carries over
      // between rows.
      FrameLayout itemView = (FrameLayout)inflater.inflate(R.layout.scroll_bar_group_item, null);
      if(this.source != null) {
         // Every resource in the source must be a GroupItem, or this cast throws
         // ClassCastException.
         GroupItem group = (GroupItem)this.source.getRes(position);
         TextView titleView = (TextView)itemView.findViewById(R.id.group_item_text_view);
         titleView.setText(group.getTitle());
         ImageView background = (ImageView)itemView.findViewById(R.id.group_item_bg);
         // Only the selected position shows its background. INVISIBLE keeps the layout space.
         if(position == this.selectedIndex) {
            background.setVisibility(View.VISIBLE);
         } else {
            background.setVisibility(View.INVISIBLE);
         }

         if(this.provider != null) {
            List<SampledImageRes> groupItems = this.provider.getItemsByGroup(group.getKey());
            View newBadge = itemView.findViewById(R.id.group_item_new);
            // Hidden first so that a group with no matching item shows no badge.
            newBadge.setVisibility(View.INVISIBLE);
            Iterator<SampledImageRes> iterator = groupItems.iterator();

            // Shows the badge at the first cached item that has not been clicked yet
            while(iterator.hasNext()) {
               SampledImageRes item = iterator.next();
               // An item counts as new only if its icon is in CACHE and the "store_material_click"
               // preferences hold no value for path + "_is_" + name. For example, path "p" and
               // name "n" give the key "p_is_n".
               if(item.getIconType() == WBRes.LocationType.CACHE && PreferencesUtil.get(this.context, "store_material_click", item.getPath() + "_is_" + item.getName()) == null) {
                  newBadge.setVisibility(View.VISIBLE);
                  break;
               }
            }
         }
      }

      return itemView;
   }
}
