/*
 * Builds a vertical sticker panel: a row of close and store buttons, a ViewPager of the chosen
 * group's pages, and a 60dp row of group icons. Groups are probed once, in the constructor. Only
 * non-empty groups get an icon, and groupTypes maps each icon's position back to its group type.
 * showGroup swaps in a new pager adapter for a type and reports selected stickers under that type.
 * Every button and tap only forwards to the listener.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miribex.xmirror.R;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBResListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel: close and store buttons, the pages of the chosen group, and a row of the
 * groups (each shown by its first sticker). The host must be a FragmentActivity.
 */
public class ViewStickerBar extends LinearLayout {

    public interface OnStickerClickListener {
        void onStoreClick();

        void onStickerClick(WBRes res, String stickerType);

        void onClose();
    }

    private final ViewPager pager;
    private final WBHorizontalListView groupList;
    private final WBResListAdapter groupAdapter;
    /**
     * Icon position to group type; the two can differ because empty groups are skipped.
     */
    private final List<Integer> groupTypes = new ArrayList<Integer>();
    private StickerPagerAdapter pagerAdapter;
    private OnStickerClickListener listener;
    /**
     * Read when a sticker is selected, so it reports the group that is being shown at that moment.
     */
    private int stickerType;

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        LinearLayout buttons = new LinearLayout(context);
        Button close = new Button(context);
        close.setText(R.string.tools_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        Button store = new Button(context);
        store.setText(R.string.tools_store);
        store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreClick();
                }
            }
        });
        buttons.addView(close);
        buttons.addView(store);
        addView(buttons);

        pager = new ViewPager(context);
        // The pager gets a unique id at runtime, since it is built in code and has none from a
        // layout.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        List<OnlineRes> online = OnlineResManager.load("sticker");
        List<WBRes> groups = new ArrayList<WBRes>();
        // Three built-in groups plus one per downloaded group; with two downloads this probes
        // types 0 to 4.
        int groupCount = 3 + (online == null ? 0 : online.size());
        for (int type = 0; type < groupCount; type++) {
            StickerResourceList list = new StickerResourceList(context, type, online);
            // A group with no stickers gets no icon and no entry in groupTypes; the others use
            // their first sticker as their icon.
            if (list.getCount() > 0) {
                groupTypes.add(type);
                groups.add(list.getRes(0));
            }
        }
        groupAdapter = new WBResListAdapter(context, groups.toArray(new WBRes[0]));
        groupAdapter.setBorderEnabled(true);
        // Marks the first icon, to go with showGroup(0) below.
        groupAdapter.setSelectedPosition(0);
        groupList = new WBHorizontalListView(context, null);
        groupList.setAdapter(groupAdapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupAdapter.setSelectedPosition(position);
                showGroup(groupTypes.get(position));
            }
        });
        // 60dp converted to pixels with the screen density.
        addView(groupList, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        showGroup(0);
    }

    private void showGroup(int type) {
        stickerType = type;
        // The old adapter's listener is cleared and its current page released before it is
        // replaced, so pages of the previous group no longer report selections.
        if (pagerAdapter != null) {
            pagerAdapter.setListener(null);
            pagerAdapter.releaseCurrent();
        }
        // The cast requires the view's context to be a FragmentActivity, as the panel's host.
        pagerAdapter = new StickerPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), getContext(), type);
        pagerAdapter.setListener(new StickerGridFragment.OnStickerSelectListener() {
            @Override
            public void onStickerSelected(WBRes res, int category) {
                if (listener != null) {
                    // The group type is sent as a decimal string, such as "3" for the first
                    // downloaded group.
                    listener.onStickerClick(res, "" + stickerType);
                }
            }
        });
        pager.setAdapter(pagerAdapter);
    }

    public void setStickerOnClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    /** Drops the pages and frees the group icons; the panel is not shown again afterwards. */
    public void dispose() {
        // The pager is detached before its current page is released, then the group row is
        // detached before its icons are released.
        pager.setAdapter(null);
        pagerAdapter.releaseCurrent();
        groupList.setAdapter(null);
        groupAdapter.release();
    }
}
