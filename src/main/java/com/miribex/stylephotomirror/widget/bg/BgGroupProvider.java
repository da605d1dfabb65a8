/*
 * Builds the ordered list of background group entries and, alongside it, a static table of how
 * many pages each group spans. The constructor always resets the table and adds the fixed counts
 * 3, 2 and 2. For type 0 it also adds three built-in asset entries. Then, for each online group,
 * it adds an icon entry when that group's content exists, and a page count taken from how many
 * numerically named subfolders its content directory holds. getCount and getRes read the list,
 * while getPageCount reads the static table, so it reflects whichever instance was constructed
 * last.
 */
package com.miribex.stylephotomirror.widget.bg;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class BgGroupProvider implements ResManager {

    private List<WBRes> resList = new ArrayList<WBRes>();
    private Context context;
    private int type;
    /**
     * Static, so every instance shares it and each constructor clears and refills it. Indexes 0 to
     * 2 hold the fixed counts; later indexes are appended one per online group whose directory can
     * be listed.
     */
    private static List<Integer> pageCounts = new ArrayList<Integer>();
    public BgGroupProvider(Context context,int type,List<OnlineRes> list){
        this.context = context;
        this.type = type;
        this.resList.clear();
        this.pageCounts.clear();
        pageCounts.add(3);
        pageCounts.add(2);
        pageCounts.add(2);
        
        if (this.type == 0){
            resList.add(createAssetRes(context, "color","bg/total/color.png","bg/total/color.png"));
            resList.add(createAssetRes(context, "gradient","bg/total/gradient.png","bg/total/grid.png"));
            resList.add(createAssetRes(context, "dot","bg/total/basic.png","bg/total/basic.png"));
        }
        if (list != null){
            for (OnlineRes group : list){
                addGroupIcon(group);
                File file = new File(group.getContentFilePath());
                String[] filelist = file.list();
                if (filelist != null){
                    int folderCount = 0;
                    for(String name : filelist){
                        if (isNumeric(name)){
                            folderCount++;
                        }
                    }
                    // Ten items per page, rounded up. With 23 folders this gives 2.3, truncated to
                    // 2, and since 2.3 > 2 the count becomes 3. Exactly 20 gives 2, and 0 folders
                    // gives 0.
                    float exactPages = folderCount/(float)10;
                    int pageCount = (int)exactPages;
                    if (exactPages > pageCount){
                        pageCount++;
                    }
                    pageCounts.add(pageCount);
                }
            }
        }
    }

    private void addGroupIcon(OnlineRes group){
        if (group.isContentExist()){
            // Icon and image point at the same file in the group's content directory. The location
            // types are switched to CACHE right after, overriding the ASSERT values createAssetRes
            // sets.
            WBImageRes res = createAssetRes(context, group.getName()+"_group_icon",group.getContentFilePath()+"/group_icon.pdata", group.getContentFilePath()+"/group_icon.pdata");
            res.setImageType(WBRes.LocationType.CACHE);
            res.setIconType(WBRes.LocationType.CACHE);
            resList.add(res);
        }
    }

    /**
     * Scans from the last character backwards and fails on the first non-digit; an empty string
     * never enters the loop and returns true.
     */
    private boolean isNumeric(String str){
        int length = str.length();
        while (--length >= 0){
            if (!Character.isDigit(str.charAt(length))){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the stored count for groupType, or 2 when the table has no such index, for example
     * before any instance has been constructed.
     */
    public static int getPageCount(int groupType){
        if (pageCounts.size() > groupType){
            return pageCounts.get(groupType);
        }
        return 2;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    protected WBImageRes  createAssetRes(Context context, String name, String thumbimagepath, String imagepath){
        WBImageRes res = new WBImageRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(thumbimagepath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imagepath);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

}
