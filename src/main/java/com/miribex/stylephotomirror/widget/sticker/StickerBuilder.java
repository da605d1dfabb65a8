/*
 * Hands out sticker lists for one sticker group. The count comes from StickerGroups for the stored
 * index, and each list is built with the given mode from the online resource manager's "sticker"
 * set.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.util.Log;

import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;

public class StickerBuilder {
	private Context context;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	private int index = 0;

	public StickerBuilder(Context context)
	{
		this.context = context;
	}

	public StickerBuilder(Context context, int index)
	{
		this.context = context;
		this.index = index;
	}

	public int getCount()
	{
		return StickerGroups.getCount(index);
	}
	
	public StickerResourceList createStickerView(int paramInt, int mode)
	{
		Log.d("MyTextView", "mode "+ mode);
		return new StickerResourceList(context,mode, OnlineResManager.load("sticker"));
	}
	
	public String getName(int position)
	{
		return "";
	}
	
	
}
