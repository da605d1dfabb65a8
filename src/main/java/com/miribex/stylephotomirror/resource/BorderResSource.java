/*
 * Builds a fixed, ordered list of border resources and serves them by index through ResManager.
 * The constructor fills the list once. It adds an empty entry first, then image borders that point
 * at an asset folder, mixed with numbered borders. createNumberedBorder builds the numbered ones,
 * with eight edge and corner image paths and four insets taken from the static insets table. A
 * border's place in the list is the index getRes uses, so moving a constructor call changes which
 * border each index returns.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;

import com.miribex.lib.border.EResType;
import com.miribex.lib.border.TBorderRes;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class BorderResSource implements ResManager {
   Context context;
   /**
    * Insertion order in the constructor is the index order seen by getCount and getRes.
    */
   List<TBorderRes> borders = new ArrayList<>();
   // Insets of the numbered borders b01 to b11, indexed by number - 1
   public static final int[][] insets = new int[][]{{20, 30, 20, 30}, {14, 14, 14, 14}, {8, 8, 8, 8}, {10, 4, 10, 4}, {4, 4, 4, 4}, {15, 15, 15, 15}, {40, 40, 40, 40}, {80, 70, 80, 70}, {28, 28, 28, 28}, {30, 30, 30, 30}, {64, 64, 64, 64}};

   public BorderResSource(Context context) {
      this.context = context;
      // Placeholder entry at index 0: it has only an icon, empty strings for every edge and corner
      // path, and zero insets.
      TBorderRes emptyBorder = this.createAssetBorder(context, "b00", "border/border00/icon.png", "", "", "", "", "", "", "", "", 0, 0, 0, 0);
      this.borders.add(emptyBorder);
      this.borders.add(this.createImageBorder(context, "f12", "border/image/12/icon.png", "border/image/12/"));
      this.borders.add(this.createImageBorder(context, "f13", "border/image/13/icon.png", "border/image/13/"));
      this.borders.add(this.createImageBorder(context, "f10", "border/image/10/icon.png", "border/image/10/"));
      this.borders.add(this.createImageBorder(context, "f11", "border/image/11/icon.png", "border/image/11/"));
      this.borders.add(this.createImageBorder(context, "f20", "border/image/20/icon.png", "border/image/20/"));
      // Number 11 reads insets[10], giving 64 on all four sides.
      this.borders.add(this.createNumberedBorder(11));
      this.borders.add(this.createImageBorder(context, "f07", "border/image/7/icon.png", "border/image/7/"));
      this.borders.add(this.createImageBorder(context, "f08", "border/image/8/icon.png", "border/image/8/"));
      this.borders.add(this.createImageBorder(context, "f06", "border/image/6/icon.png", "border/image/6/"));
      this.borders.add(this.createImageBorder(context, "f09", "border/image/9/icon.png", "border/image/9/"));
      this.borders.add(this.createImageBorder(context, "f01", "border/image/1/icon.png", "border/image/1/"));
      this.borders.add(this.createImageBorder(context, "f02", "border/image/2/icon.png", "border/image/2/"));
      this.borders.add(this.createImageBorder(context, "f03", "border/image/3/icon.png", "border/image/3/"));
      this.borders.add(this.createImageBorder(context, "f04", "border/image/4/icon.png", "border/image/4/"));
      this.borders.add(this.createImageBorder(context, "f05", "border/image/5/icon.png", "border/image/5/"));
      this.borders.add(this.createImageBorder(context, "f14", "border/image/14/icon.png", "border/image/14/"));
      this.borders.add(this.createImageBorder(context, "f15", "border/image/15/icon.png", "border/image/15/"));
      this.borders.add(this.createImageBorder(context, "f16", "border/image/16/icon.png", "border/image/16/"));
      this.borders.add(this.createImageBorder(context, "f18", "border/image/18/icon.png", "border/image/18/"));
      this.borders.add(this.createImageBorder(context, "f19", "border/image/19/icon.png", "border/image/19/"));
      this.borders.add(this.createNumberedBorder(9));
      this.borders.add(this.createNumberedBorder(10));
      this.borders.add(this.createNumberedBorder(1));
      this.borders.add(this.createNumberedBorder(2));
      this.borders.add(this.createNumberedBorder(3));
      this.borders.add(this.createNumberedBorder(4));
      this.borders.add(this.createNumberedBorder(5));
      this.borders.add(this.createNumberedBorder(6));
      this.borders.add(this.createNumberedBorder(7));
      this.borders.add(this.createNumberedBorder(8));
   }

   /**
    * Image borders get only a folder path and BorderType.IMAGE, with no edge paths or insets.
    */
   private TBorderRes createImageBorder(Context context, String name, String iconFileName, String imagePath) {
      TBorderRes border = new TBorderRes(context);
      border.setResType(EResType.ASSET);
      border.setName(name);
      border.setIconFileName(iconFileName);
      border.setIconType(WBRes.LocationType.ASSERT);
      border.setImageType(WBRes.LocationType.ASSERT);
      border.setImagePath(imagePath);
      border.setBorderType(TBorderRes.BorderType.IMAGE);
      return border;
   }

   /**
    * Parameters arrive as corners leftTop, rightTop, leftBottom, rightBottom and insets left, top,
    * right, bottom. The setters run in a different order, but each value goes to its matching
    * setter. No border type is set here.
    */
   private TBorderRes createAssetBorder(Context context, String name, String iconFileName, String left, String right, String top, String bottom, String leftTop, String rightTop, String leftBottom, String rightBottom, int leftInset, int topInset, int rightInset, int bottomInset) {
      TBorderRes border = new TBorderRes(context);
      border.setResType(EResType.ASSET);
      border.setName(name);
      border.setIconFileName(iconFileName);
      border.setIconType(WBRes.LocationType.ASSERT);
      border.setImageType(WBRes.LocationType.ASSERT);
      border.setLeftUri(left);
      border.setRightUri(right);
      border.setTopUri(top);
      border.setBottomUri(bottom);
      border.setLeftTopCornerUri(leftTop);
      border.setLeftBottomCornerUri(leftBottom);
      border.setRightTopCornerUri(rightTop);
      border.setRightBottomCornerUri(rightBottom);
      border.setLeftInset(leftInset);
      border.setTopInset(topInset);
      border.setRightInset(rightInset);
      border.setBottomInset(bottomInset);
      return border;
   }

   /**
    * number must be 1 to 11, because insets has 11 rows. Other values throw
    * ArrayIndexOutOfBoundsException.
    */
   private TBorderRes createNumberedBorder(int number) {
      String suffix = "" + number;
      // Pads to two digits so the folder names match, e.g. 9 becomes "09" and 11 stays "11".
      if(number < 10) {
         suffix = "0" + number;
      }

      int insetIndex = number - 1;
      // For number 8 the paths are "border/border08/l.png" and so on, and insets[7] = {80, 70, 80,
      // 70} gives left 80, top 70, right 80, bottom 70.
      return this.createAssetBorder(this.context, "b" + suffix, "border/border" + suffix + "/icon.png", "border/border" + suffix + "/l.png", "border/border" + suffix + "/r.png", "border/border" + suffix + "/t.png", "border/border" + suffix + "/b.png", "border/border" + suffix + "/l-t.png", "border/border" + suffix + "/r-t.png", "border/border" + suffix + "/l-b.png", "border/border" + suffix + "/r-b.png", insets[insetIndex][0], insets[insetIndex][1], insets[insetIndex][2], insets[insetIndex][3]);
   }

   @Override
   public int getCount() {
      return this.borders.size();
   }

   @Override
   public WBRes getRes(int index) {
      // An index outside 0 to getCount() - 1 throws from List.get.
      return this.borders.get(index);
   }
}
