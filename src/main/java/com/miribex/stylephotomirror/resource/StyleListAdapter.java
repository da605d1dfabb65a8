/*
 * Holds every selectable style entry, each a SampledImageRes tied to a group key, and serves them
 * by index or filtered by group. The constructor first adds the built-in entries, whose icons live
 * under asset folders. It then appends one entry for each non-null downloaded resource, with the
 * icon and image read from the cache folder. Each item stores its group key in the path field and
 * its folder in desc. getItemsByGroup selects a group's entries by path and orders them by the
 * number in their names.
 */
package com.miribex.stylephotomirror.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class StyleListAdapter implements ResManager
{

	private Context context;
	private List<SampledImageRes> items = new ArrayList<SampledImageRes>();
	/**
	 * Every item gets this same value, so priority never tells two entries apart.
	 */
	private int defaultPriority = 1;

	public StyleListAdapter(Context context,List<com.miribex.lib.fragmentonlinestore.resource.OnlineFragmentRes> infos)
	{
		this.context = context;
		items.clear();

        /////SQUARE
        items.add(createItem("S1","fragment/S1/", 2,1, "s_photomirror_fragment_11_4"));
        // The square entries use key s_photomirror_fragment_11_4, the key GroupListAdapter gives
        // its first built-in group, and they are looked up by that key.
        items.add(createItem("S2","fragment/S2/", 2,1, "s_photomirror_fragment_11_4"));
        items.add(createItem("S3","fragment/S3/", 2,1, "s_photomirror_fragment_11_4"));
        items.add(createItem("S4","fragment/S4/", 2,1, "s_photomirror_fragment_11_4"));
        items.add(createItem("S5","fragment/S5/", 2,1, "s_photomirror_fragment_11_4"));

        ///HEART
        items.add(createItem("L1","fragment/L1/", 2,1, "2"));
        // The heart entries' group key is the literal "2", matching the heart group in
        // GroupListAdapter.
        items.add(createItem("L2","fragment/L2/", 2,1, "2"));
        items.add(createItem("L3","fragment/L3/", 2,1, "2"));
        items.add(createItem("L4","fragment/L4/", 2,1, "2"));
        items.add(createItem("L5","fragment/L5/", 2,1, "2"));

        ///CIRCLE
        items.add(createItem("C1","fragment/C1/", 2, 1, "s_photomirror_fragment_11_1"));
        // The circle entries go under s_photomirror_fragment_11_1, the circle group's key in
        // GroupListAdapter.
        items.add(createItem("C2","fragment/C2/", 2, 1, "s_photomirror_fragment_11_1"));
        items.add(createItem("C3","fragment/C3/", 2, 1, "s_photomirror_fragment_11_1"));
        items.add(createItem("C4","fragment/C4/", 2, 1, "s_photomirror_fragment_11_1"));
        items.add(createItem("C5","fragment/C5/", 2, 1, "s_photomirror_fragment_11_1"));
        items.add(createItem("C6","fragment/C6/", 2, 1, "s_photomirror_fragment_11_1"));

        ///OTHER
        items.add(createItem("O1","fragment/O1/", 2,1, "s_photomirror_fragment_11_2"));
        // The "other" entries stay local only, because GroupListAdapter refuses online groups with
        // this key.
        items.add(createItem("O2","fragment/O2/", 2,1, "s_photomirror_fragment_11_2"));
        items.add(createItem("O3","fragment/O3/", 2,1, "s_photomirror_fragment_11_2"));
        items.add(createItem("O4","fragment/O4/", 2,1, "s_photomirror_fragment_11_2"));
        items.add(createItem("O5","fragment/O5/", 2,1, "s_photomirror_fragment_11_2"));
        items.add(createItem("O6","fragment/O6/", 2,1, "s_photomirror_fragment_11_2"));

        ////TEMPLATE
        items.add(createItem("T1","fragment/t1/", 2,1, "s_photomirror_fragment_11_5"));
        // Names are upper case (T1) but folders are lower case (t1/). Sorting reads the name and
        // assets read the folder, so each can be changed independently.
        items.add(createItem("T2","fragment/t2/", 2,1, "s_photomirror_fragment_11_5"));
        items.add(createItem("T3","fragment/t3/", 2,1, "s_photomirror_fragment_11_5"));
        items.add(createItem("T4","fragment/t4/", 2,1, "s_photomirror_fragment_11_5"));
        items.add(createItem("T5","fragment/t5/", 2,1, "s_photomirror_fragment_11_5"));
        items.add(createItem("T6","fragment/t6/", 2,1, "s_photomirror_fragment_11_5"));


        ////MIP
        items.add(createItem("P1","fragment/p1/", 2,1, "s_photomirror_fragment_11_3"));
        // The MIP entries use s_photomirror_fragment_11_3, the key of the group sorted sixth in
        // GroupListAdapter.
        items.add(createItem("P2","fragment/p2/", 2,1, "s_photomirror_fragment_11_3"));
        items.add(createItem("P3","fragment/p3/", 2,1, "s_photomirror_fragment_11_3"));
        items.add(createItem("P4","fragment/p4/", 2,1, "s_photomirror_fragment_11_3"));
        items.add(createItem("P5","fragment/p5/", 2,1, "s_photomirror_fragment_11_3"));

		if(infos != null){
			for (com.miribex.lib.fragmentonlinestore.resource.OnlineFragmentRes downloaded : infos) {
				if(downloaded != null){
					// Each downloaded entry joins the group named by its own group key, which can
					// be a built-in key or a new one.
					SampledImageRes res = createItem(downloaded.getName(), downloaded.getFolderPath(), 2, 1, downloaded.getGroupKey());
					// Both the icon and the image are read from the cache instead of assets.
					res.setIconType(WBRes.LocationType.CACHE);
					res.setImageType(WBRes.LocationType.CACHE);
					// Replaces the asset-style icon name set by createItem, because a cached
					// folder is given an icon.pdata file joined with an explicit separator.
					res.setIconFileName(downloaded.getFolderPath() + "/" + "icon" + ".pdata");
					items.add(res);
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	/**
	 * Every call here passes scale 2 and index 1. The group is written to path and the folder to
	 * desc, so getPath returns the group key, not a file location.
	 */
	SampledImageRes createItem(String name, String path, int scale, int index, String group)
	{
		SampledImageRes item = new SampledImageRes();
		item.setContext(context);
		item.setName(name);
		item.setDesc(path);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setScale(scale);
		item.setIndex(index);
		item.setPriority(defaultPriority);
		item.setPath(group);
		item.setIconFileName(path + "aurona" + ".png");
		return item;
	}

	public List<SampledImageRes> getItemsByGroup(final String group)
	{
		List<SampledImageRes> groupItems = new ArrayList<SampledImageRes>();
		for (SampledImageRes item : items)
		{
			// Matches on the group key stored as path. The order follows insertion until the sort
			// below.
			if (item.getPath().equals(group))
			{
				groupItems.add(item);
			}
		}
		// Collections.sort is stable, so entries that compare equal keep their insertion order.
		Collections.sort(groupItems, new Comparator<SampledImageRes>()
		{
			@Override
			public int compare(SampledImageRes lhs, SampledImageRes rhs)
			{
				return compareByNumber(lhs, rhs);
			}

			// orders by the number that follows the first character of the name
			public int compareByNumber(SampledImageRes lhs, SampledImageRes rhs)
			{
				try
				{
					// Drops the first character, so "C12" gives 12 and "T3" gives 3. C12 therefore
					// sorts after C2, unlike plain string order.
					String digits1 = lhs.getName().substring(1, lhs.getName().length());
					String digits2 = rhs.getName().substring(1, rhs.getName().length());
					int left = Integer.valueOf(digits1);
					int right = Integer.valueOf(digits2);
					if (left > right)
						return 1;
					else if (left < right)
						return -1;
				}
				catch (Exception e)
				{
					// A name with no numeric tail, for example "Sx", throws NumberFormatException.
					// The exception is logged and the pair is treated as equal.
					e.printStackTrace();
				}
				return 0;
			}
		});
		return groupItems;
	}

	@Override
	public WBRes getRes(int index)
	{
		// The index runs over all groups in insertion order, with no filtering by group.
		return items.get(index);
	}

}
