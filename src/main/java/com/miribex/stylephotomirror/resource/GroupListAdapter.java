/*
 * Builds the list of style groups that the resource-manager interface serves by index. Six
 * built-in groups with asset icons come first, followed by groups converted from the downloaded
 * online resources. A downloaded group is appended only when its key is not already present,
 * judged by GroupItem's key equality. A group keyed s_photomirror_fragment_11_2 is never taken
 * from online data. The list does not change after construction, and getRes and getItem read it by
 * position.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;

import com.miribex.lib.fragmentonlinestore.resource.OnlineGroupRes;
import com.miribex.lib.fragmentonlinestore.resource.OnlineResConverter;
import com.miribex.xmirror.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

public class GroupListAdapter implements org.aurona.lib.resource.manager.ResManager{
	private Context context;
	List<GroupItem> items = new ArrayList<GroupItem>();

	public GroupListAdapter(Context context,List<com.miribex.lib.fragmentonlinestore.resource.OnlineFragmentRes> infos) {
		this.context = context;
		items.clear();
		// The order argument is only stored, and the list keeps insertion order, so the order-6
		// entry ends up third.
		items.add(createItem(context, "android_s_g_n", "s_photomirror_fragment_11_4", context.getString(R.string.fragment_square), 1, "fragment/group/f_i_square" + ".png"));
		items.add(createItem(context, "android_s_g_s", "2",context.getString(R.string.fragment_heart), 2, "fragment/group/f_i_heart" + ".png"));
		items.add(createItem(context, "android_s_g_6", "s_photomirror_fragment_11_3", context.getString(R.string.fragment_mip), 6, "fragment/group/f_i_color" + ".png"));
		items.add(createItem(context, "android_s_g_5", "s_photomirror_fragment_11_5", context.getString(R.string.fragment_template), 5, "fragment/group/f_i_color" + ".png"));
		items.add(createItem(context, "android_s_g_i", "s_photomirror_fragment_11_1", context.getString(R.string.fragment_circle), 3, "fragment/group/f_i_cricle" + ".png"));
		items.add(createItem(context, "android_s_g_4", "s_photomirror_fragment_11_2", context.getString(R.string.fragment_other), 4, "fragment/group/f_i_other" + ".png"));

		if(infos != null){
			List<OnlineGroupRes> list = OnlineResConverter.toGroupList(infos);
			if(list != null){
				for (OnlineGroupRes group : list) {
					GroupItem item = createItem(group.getName(), group.getKey(), group.getTitle(), group.getOrder());
					// Uses GroupItem.equals, so an online group whose key matches a built-in key,
					// such as s_photomirror_fragment_11_4, is skipped.
					if(!items.contains(item)) {
						if(!item.getKey().equals("s_photomirror_fragment_11_2")) {
							items.add(item);
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	protected GroupItem createItem(Context ctx, String id, String key, String title, int order, String path) {
		GroupItem item = new GroupItem();
		item.setName(id);
		item.setKey(key);
		item.setTitle(title);
		item.setSortOrder(order);
		item.setIconFileName(path);
		item.setIconType(WBRes.LocationType.ASSERT);
		return item;
	}

	/**
	 * Used for online groups. It leaves the icon file name and icon type unset, unlike the asset
	 * overload above.
	 */
	protected GroupItem createItem(String id, String key, String title, int order) {
		GroupItem item = new GroupItem();
		item.setName(id);
		item.setKey(key);
		item.setTitle(title);
		item.setSortOrder(order);
		return item;
	}

	@Override
	public WBRes getRes(int index) {
		return getItem(index);
	}

	/**
	 * Throws IndexOutOfBoundsException for any index outside 0 to getCount()-1.
	 */
	public GroupItem getItem(int index) {
		return items.get(index);
	}
}
