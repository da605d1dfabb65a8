package com.miribex.xmirror.manager.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class GradientResList implements org.aurona.lib.resource.b.a_2 {
	List<WBRes> items = new ArrayList<WBRes>();
	private Context context;

	public GradientResList(Context context) {
		this.context = context;
	}

	private String getResolvedName(WBRes resItem) {
		String des = resItem.l_();
		if (des.equals("Original")) {
			return "Original";
		}
		return resItem.l_();
	}

	@Override
	public int a() {
		return items.size();
	}

	protected WBImageRes createImageRes(Context context, String name, String assertImage, WBRes.LocationType imageLocation, String lockImage, WBRes.LocationType lockLoc) {
		WBImageRes resItem = new WBImageRes();
		resItem.b(context);
		resItem.b_(name);
		resItem.t(assertImage);
		resItem.b(imageLocation);
		resItem.j(lockImage);
		resItem.a(lockLoc);
		resItem.d(false);

		resItem.s(getResolvedName(resItem));
		return resItem;
	}

	@Override
	public WBRes a(int position) {
		// Positions outside 0 to a() - 1 throw IndexOutOfBoundsException.
		return items.get(position);
	}

	public void loadGradients() {
		// Builds fifteen entries for i = 0 to 14: icon{i}.jpg, img{i}.jpg and the name L{i}.
		// Repeated calls append duplicates.
		for (int i = 0; i < 15; i++) {
			String assetImage = "gradient/icon" + i
					+ ".jpg";
			String lockImage = "gradient/img" + i
					+ ".jpg";
			WBImageRes resItem = createImageRes(context, "L" + i, assetImage, WBRes.LocationType.ASSERT,
					lockImage, WBRes.LocationType.ASSERT);
			items.add(resItem);
		}
	}
}
