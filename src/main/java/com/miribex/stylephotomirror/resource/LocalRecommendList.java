/*
 * Builds the recommendation cards for other apps as a list of maps. Each map has the keys
 * packageName, startActivityName, type, txt_desc, image_icon, image_main and txt_install. For each
 * checked package, type is 0 if the package is installed and 1 if not, and txt_install reads as
 * open or install to match. The same list object is cleared and refilled on every call, so earlier
 * results change too.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;
import android.content.res.Resources;

import com.miribex.xmirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aurona.lib.app.AppInstallUtil;
import org.aurona.lib.otherapp.OtherAppPackages;
import org.aurona.lib.recommend.local.RecommendList;

public class LocalRecommendList extends RecommendList {
   private Context context;
   private List<Map<String, Object>> items;
   private boolean enabled = true;

   public LocalRecommendList(Context context) {
      super(context);
      this.context = context;
      this.items = new ArrayList<>();
   }

   /**
    * Returns 0 when the package is installed and 1 otherwise; this value is stored as the card's
    * type.
    */
   private int getInstallState(String packageName) {
      return AppInstallUtil.isInstalled(this.context, packageName)?0:1;
   }

   /**
    * Maps indices 0 to 4 to description strings, and any other index gives "". getRecommendList
    * uses 4, 0, 1 and 3.
    */
   private String getDescText(int appIndex) {
      Resources resources;
      int textId;
      switch(appIndex) {
      case 0:
         resources = this.context.getResources();
         textId = R.string.recommend_lidow;
         break;
      case 1:
         resources = this.context.getResources();
         textId = R.string.recommend_blendpic;
         break;
      case 2:
         resources = this.context.getResources();
         textId = R.string.recommend_photomirror;
         break;
      case 3:
         resources = this.context.getResources();
         textId = R.string.recommend_instabox;
         break;
      case 4:
         resources = this.context.getResources();
         textId = R.string.recommend_instasquare;
         break;
      default:
         return "";
      }

      return resources.getString(textId);
   }

   /**
    * Returns the "open" string for an installed package and the "install" string otherwise.
    */
   private String getInstallButtonText(String packageName) {
      Resources resources;
      int textId;
      if(AppInstallUtil.isInstalled(this.context, packageName)) {
         resources = this.context.getResources();
         textId = R.string.recommend_open;
      } else {
         resources = this.context.getResources();
         textId = R.string.recommend_install;
      }

      return resources.getString(textId);
   }

   /**
    * The list is refilled on each call, in this order: fragment, InstaSquare, Lidow, BlendPic,
    * InstaBox.
    */
   @Override
   public List<Map<String, Object>> getRecommendList() {
      // Clearing first stops entries from piling up when the method is called again.
      this.items.clear();
      new OtherAppPackages();
      HashMap<String, Object> fragmentApp = new HashMap<>();
      fragmentApp.put("packageName", "com.pixite.fragment");
      fragmentApp.put("startActivityName", "com.pixite.fragment.HomeActivity");
      // This card skips the install check: type is fixed at 1, the description is literal text,
      // and the button text is always the install string.
      fragmentApp.put("type", Integer.valueOf(1));
      fragmentApp.put("txt_desc", "Create one-of-a-kind prismatic art");
      fragmentApp.put("image_icon", "recommend/fragment_icon.png");
      fragmentApp.put("image_main", "recommend/fragment_pic.png");
      String installText = this.context.getResources().getString(R.string.recommend_install);
      fragmentApp.put("txt_install", installText);
      this.items.add(fragmentApp);
      HashMap<String, Object> instaSquare = new HashMap<>();
      instaSquare.put("packageName", OtherAppPackages.getInstaSquarePackage());
      instaSquare.put("startActivityName", OtherAppPackages.getInstaSquareActivity());
      // For example, if this package is installed, type is 0 and the button text is the open
      // string.
      instaSquare.put("type", Integer.valueOf(this.getInstallState(OtherAppPackages.getInstaSquarePackage())));
      instaSquare.put("txt_desc", this.getDescText(4));
      instaSquare.put("image_icon", "recommend/instasquare_icon.png");
      instaSquare.put("image_main", "recommend/instasquare_pic.png");
      instaSquare.put("txt_install", this.getInstallButtonText(OtherAppPackages.getInstaSquarePackage()));
      this.items.add(instaSquare);
      HashMap<String, Object> lidow = new HashMap<>();
      lidow.put("packageName", OtherAppPackages.getLidowPackage());
      lidow.put("startActivityName", OtherAppPackages.getLidowActivity());
      lidow.put("type", Integer.valueOf(this.getInstallState(OtherAppPackages.getLidowPackage())));
      lidow.put("txt_desc", this.getDescText(0));
      lidow.put("image_icon", "recommend/lidow_icon.png");
      lidow.put("image_main", "recommend/lidow_pic.png");
      lidow.put("txt_install", this.getInstallButtonText(OtherAppPackages.getLidowPackage()));
      this.items.add(lidow);
      HashMap<String, Object> blendPic = new HashMap<>();
      blendPic.put("packageName", OtherAppPackages.getBlendPicPackage());
      blendPic.put("startActivityName", OtherAppPackages.getBlendPicActivity());
      blendPic.put("type", Integer.valueOf(this.getInstallState(OtherAppPackages.getBlendPicPackage())));
      blendPic.put("txt_desc", this.getDescText(1));
      blendPic.put("image_icon", "recommend/blendpic_icon.png");
      blendPic.put("image_main", "recommend/blendpic_pic.png");
      blendPic.put("txt_install", this.getInstallButtonText(OtherAppPackages.getBlendPicPackage()));
      this.items.add(blendPic);
      HashMap<String, Object> instaBox = new HashMap<>();
      instaBox.put("packageName", OtherAppPackages.getInstaBoxPackage());
      instaBox.put("startActivityName", OtherAppPackages.getInstaBoxActivity());
      instaBox.put("type", Integer.valueOf(this.getInstallState(OtherAppPackages.getInstaBoxPackage())));
      instaBox.put("txt_desc", this.getDescText(3));
      instaBox.put("image_icon", "recommend/instabox_icon.png");
      instaBox.put("image_main", "recommend/instabox_pic.png");
      instaBox.put("txt_install", this.getInstallButtonText(OtherAppPackages.getInstaBoxPackage()));
      this.items.add(instaBox);
      // Returns the internal list itself, which the next call clears and refills.
      return this.items;
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
