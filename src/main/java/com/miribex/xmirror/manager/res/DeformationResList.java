/*
 * Supplies a fixed list of deformation icon resources through the ResManager interface. The list
 * starts empty. loadItems must run after construction before getCount or getRes return anything
 * useful. Each entry is a WBImageRes built by createImageRes with the stored Context and asset
 * locations.
 */
package com.miribex.xmirror.manager.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class DeformationResList implements org.aurona.lib.resource.manager.ResManager {
	List<WBRes> items = new ArrayList<WBRes>();
	private Context context;

	public DeformationResList(Context context) {
		this.context = context;
	}

	/**
	 * Both branches return the item's name unchanged. A null name throws NullPointerException at
	 * the equals call.
	 */
	private String getResolvedName(WBRes resItem) {
		String des = resItem.getName();
		if (des.equals("Original")) {
			return "Original";
		}
		return resItem.getName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Builds one asset-backed image resource and sets its show-text label from the name.
	 */
	protected WBImageRes createImageRes(Context context, String name, String iconFileName, WBRes.LocationType iconLocation, String imageFileName, WBRes.LocationType imageLocation) {
		WBImageRes resItem = new WBImageRes();
		resItem.setContext(context);
		resItem.setName(name);
		resItem.setIconFileName(iconFileName);
		resItem.setIconType(iconLocation);
		resItem.setImageFileName(imageFileName);
		resItem.setImageType(imageLocation);
		resItem.setIsShowText(false);

		resItem.setShowText(getResolvedName(resItem));
		return resItem;
	}

	@Override
	public WBRes getRes(int position) {
		// Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
		return items.get(position);
	}

	/**
	 * Each call appends three entries, all named "L1", with icons img1, img3 and img5 and an empty
	 * image file name. Calling it again adds duplicates.
	 */
	public void loadItems() {
		WBImageRes resItem = createImageRes(context, "L" + 1, "deformation/img1.png", WBRes.LocationType.ASSERT, "", WBRes.LocationType.ASSERT);
		items.add(resItem);

		WBImageRes resItem2 = createImageRes(context, "L" + 1, "deformation/img3.png", WBRes.LocationType.ASSERT, "", WBRes.LocationType.ASSERT);
		items.add(resItem2);

		WBImageRes resItem3 = createImageRes(context, "L" + 1, "deformation/img5.png", WBRes.LocationType.ASSERT, "", WBRes.LocationType.ASSERT);
		items.add(resItem3);
	}
}
