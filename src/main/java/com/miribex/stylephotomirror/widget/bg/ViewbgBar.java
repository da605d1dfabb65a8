/*
 * Background picker bar made of a horizontal group list and a pager of the chosen group's items,
 * plus back and more controls. The constructor inflates the layout and initialises the online
 * store data for the background store type. It then builds the group list from built-in and
 * downloaded groups, wires the click handlers and shows group 0. Tapping a group rebuilds the
 * pager for that position, and item picks reach the caller through the BgActionListener given to
 * setBgOnClickListener.
 */
package com.miribex.stylephotomirror.widget.bg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.xmirror.R;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBResListAdapter;
import org.aurona.viewpagerindicator.CirclePageIndicator;
import org.aurona.viewpagerindicator.PageIndicator;

/***
 * 换背景栏
 * 
 */
public class ViewbgBar extends FrameLayout implements
		android.widget.AdapterView.OnItemClickListener{

	boolean initDone = false;

	ViewPager pager;

	PageIndicator indicator;
	
	BgGroupProvider groupProvider;
	
	BgPagerAdapter pagerAdapter;

	// 底部的标签列表
	private WBHorizontalListView groupList;

	private WBResListAdapter groupAdapter;

	public ViewbgBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_bg, this, true);
		initDone = false;
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Called before the load and hasNew calls below, which read the same store type.
		OnlineResManager.init(getContext(), OnlineBgStoreActivity.STORE_TYPE);

		groupProvider = new BgGroupProvider(context, 0, OnlineResManager.load(OnlineBgStoreActivity.STORE_TYPE));
		groupList = (WBHorizontalListView) findViewById(R.id.horizontalListView1);

		groupList.setOnItemClickListener(this);
		backView = findViewById(R.id.vBack);
		backView.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that arrive before setBgOnClickListener has been called are ignored.
				if(bgListener != null){
					bgListener.onBackClick();
				}
			}
		});
		// The back image and its container both trigger the same callback, as the more image and
		// its container do below.
		findViewById(R.id.image_back).setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bgListener != null){
					bgListener.onBackClick();
				}
			}
		});
		moreView = findViewById(R.id.vMore);
		moreView.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bgListener != null){
					bgListener.onMoreClick();
				}
			}
		});

		findViewById(R.id.image_more).setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bgListener != null){
					bgListener.onMoreClick();
				}
			}
		});

		// The new-content marker is set once here and is not updated again by this view.
		if(OnlineResManager.hasNew(OnlineBgStoreActivity.STORE_TYPE)){
			findViewById(R.id.image_new).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
		}
		setGroupAdapter(groupProvider);
		setPagerAdapter(0);
	}

	/**
	 * Casts the hosting context, so the bar must sit in a FragmentActivityTemplate or pager setup
	 * throws ClassCastException.
	 */
	private FragmentActivityTemplate getMyContext() {
		return (FragmentActivityTemplate) getContext();
	}

	View backView;
	View moreView;

	/**
	 * Before swapping, it clears the old adapter's listener and releases its last created
	 * fragment. The new adapter takes index as its group type, and the indicator is reset to the
	 * first page.
	 */
	private void setPagerAdapter(int index) {
		if (pagerAdapter != null){
			pagerAdapter.setListener(null);
			pagerAdapter.refresh();
			pagerAdapter = null;
		}
		pagerAdapter = new BgPagerAdapter(getMyContext().getSupportFragmentManager(),getMyContext(), index);
		pagerAdapter.setListener(new ResSelectListener());
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator.notifyDataSetChanged();
	}
	
	/**
	 * Builds the group adapter only once; later calls do nothing, even with another provider.
	 * Resources are copied into an array in provider order, and the first group starts selected.
	 */
	private void setGroupAdapter(ResManager provider) {
		if (groupAdapter == null) {
			WBRes[] guiRes;
			int count = provider.getCount();
			guiRes = new WBRes[count];
			for (int i = 0; i < count; i++){
				guiRes[i] = provider.getRes(i);
			}
			groupAdapter = new WBResListAdapter(getContext(), guiRes);
			groupAdapter.setSelectedPosition(0);
			int width = 50;
			int hspace = 60, vspace = 40;
			groupAdapter.setItemLayout(width, hspace, vspace);
			groupAdapter.setBorderEnabled(true);
			groupAdapter.setTitleEnabled(true);
			groupList.setAdapter(groupAdapter);
			groupList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WBResListAdapter adapter = (WBResListAdapter) groupList.getAdapter();
		adapter.setSelectedPosition(position);
		setPagerAdapter(position);
	}

	BgActionListener bgListener;

	public void setBgOnClickListener(BgActionListener listener) {
		this.bgListener = listener;
	}

	public interface BgActionListener {
		void onBackClick();
		void onResSelected(WBRes res, String groupName);
		void onMoreClick();
	}

	public class ResSelectListener implements BgPageFragment.OnResSelectedListener {
		@Override
		public void onResSelected(WBRes res, int position) {
			if (bgListener != null) {
					bgListener.onResSelected(res, "");
			}
		}
	}
}
