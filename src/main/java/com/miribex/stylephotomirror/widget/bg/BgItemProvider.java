/*
 * Supplies the background items for one group, chosen by the type passed to the constructor. Types
 * 0, 1 and 2 are fixed sets: solid colors from color resources, two-color gradients with asset
 * thumbnails, and asset images with separate icon and full-size files. Any higher type selects an
 * online group at list index type minus 3 and reads its items from the numbered subfolders of that
 * group's content directory. The list is built once in the constructor and getCount and getRes
 * only read it; the three create methods return a resource without adding it.
 */
package com.miribex.stylephotomirror.widget.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable.Orientation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.R;
import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBImageRes.FitType;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.WBRes.LocationType;
import org.aurona.lib.resource.manager.ResManager;

public class BgItemProvider implements ResManager {

    /**
     * Filled only by the constructor. Positions passed to getRes must be below getCount, since the
     * list throws on any other index.
     */
    private List<WBRes> resList = new ArrayList<WBRes>();
    private Context context;
    private int type;
    /**
     * A null list only matters for types 3 and above, where it leaves the provider empty.
     */
    public BgItemProvider(Context context,int type,List<OnlineRes> list){
        this.context = context;
        this.resList.clear();
        this.type = type;
        // The branches are exclusive, so an instance holds items of one kind only.
        if (this.type == 0){
            // The first two entries use white and black from the library's resources and the rest
            // come from the app's palette. getRes returns them in the order they are added here.
            resList.add(createColorRes("bg_fresh0", R.color.white));
            resList.add(createColorRes("bg_fresh30", R.color.black));
            resList.add(createColorRes("bg_fresh1", R.color.bg_fresh1));
            resList.add(createColorRes("bg_fresh2", com.miribex.xmirror.R.color.bg_fresh2));
            resList.add(createColorRes("bg_fresh3", com.miribex.xmirror.R.color.bg_fresh3));
            resList.add(createColorRes("bg_fresh4", com.miribex.xmirror.R.color.bg_fresh4));
            resList.add(createColorRes("bg_fresh5", com.miribex.xmirror.R.color.bg_fresh5));
            resList.add(createColorRes("bg_fresh6", com.miribex.xmirror.R.color.bg_fresh6));
            resList.add(createColorRes("bg_fresh7", com.miribex.xmirror.R.color.bg_fresh7));
            resList.add(createColorRes("bg_fresh8", com.miribex.xmirror.R.color.bg_fresh8));
            resList.add(createColorRes("bg_fresh9", com.miribex.xmirror.R.color.bg_fresh9));
            resList.add(createColorRes("bg_fresh10", com.miribex.xmirror.R.color.bg_fresh10));
            resList.add(createColorRes("bg_fresh11", com.miribex.xmirror.R.color.bg_fresh11));
            resList.add(createColorRes("bg_fresh12", com.miribex.xmirror.R.color.bg_fresh12));
            resList.add(createColorRes("bg_fresh13", com.miribex.xmirror.R.color.bg_fresh13));
            resList.add(createColorRes("bg_fresh14", com.miribex.xmirror.R.color.bg_fresh14));
            resList.add(createColorRes("bg_fresh15", com.miribex.xmirror.R.color.bg_fresh15));
            resList.add(createColorRes("bg_fresh16", com.miribex.xmirror.R.color.bg_fresh16));
            resList.add(createColorRes("bg_fresh17", com.miribex.xmirror.R.color.bg_fresh17));
            resList.add(createColorRes("bg_fresh18", com.miribex.xmirror.R.color.bg_fresh18));
            resList.add(createColorRes("bg_fresh19", com.miribex.xmirror.R.color.bg_fresh19));
            resList.add(createColorRes("bg_fresh20", com.miribex.xmirror.R.color.bg_fresh20));
            resList.add(createColorRes("bg_fresh21", com.miribex.xmirror.R.color.bg_fresh21));
            resList.add(createColorRes("bg_fresh22", com.miribex.xmirror.R.color.bg_fresh22));
            resList.add(createColorRes("bg_fresh23", com.miribex.xmirror.R.color.bg_fresh23));
            resList.add(createColorRes("bg_fresh24", com.miribex.xmirror.R.color.bg_fresh24));
            resList.add(createColorRes("bg_fresh25", com.miribex.xmirror.R.color.bg_fresh25));
            resList.add(createColorRes("bg_fresh27", com.miribex.xmirror.R.color.bg_fresh27));
            resList.add(createColorRes("bg_fresh28", com.miribex.xmirror.R.color.bg_fresh28));
            resList.add(createColorRes("bg_fresh29", com.miribex.xmirror.R.color.bg_fresh29));
            
        }else if (this.type == 1){
            // After the thumbnail come the first and second color, the blend direction and a
            // gradient type. Items 5, 10 and 15 pass gradient type 1, all others 0.
            resList.add(createGradientRes("gradient1","gradient/1.png",com.miribex.xmirror.R.color.bg_gradient_1_1, com.miribex.xmirror.R.color.bg_gradient_1_2, Orientation.TOP_BOTTOM,0));
            resList.add(createGradientRes("gradient2","gradient/2.png",com.miribex.xmirror.R.color.bg_gradient_2_1, com.miribex.xmirror.R.color.bg_gradient_2_2, Orientation.LEFT_RIGHT,0));
            resList.add(createGradientRes("gradient3","gradient/3.png",com.miribex.xmirror.R.color.bg_gradient_3_2, com.miribex.xmirror.R.color.bg_gradient_3_1, Orientation.TR_BL,0));
            resList.add(createGradientRes("gradient4","gradient/4.png",com.miribex.xmirror.R.color.bg_gradient_4_1, com.miribex.xmirror.R.color.bg_gradient_4_2, Orientation.TL_BR,0));
            resList.add(createGradientRes("gradient5","gradient/5.png",com.miribex.xmirror.R.color.bg_gradient_5_2, com.miribex.xmirror.R.color.bg_gradient_5_1, Orientation.TOP_BOTTOM,1));
            resList.add(createGradientRes("gradient6","gradient/6.png",com.miribex.xmirror.R.color.bg_gradient_6_1, com.miribex.xmirror.R.color.bg_gradient_6_2, Orientation.TOP_BOTTOM,0));
            resList.add(createGradientRes("gradient7","gradient/7.png",com.miribex.xmirror.R.color.bg_gradient_7_1, com.miribex.xmirror.R.color.bg_gradient_7_2, Orientation.LEFT_RIGHT,0));
            resList.add(createGradientRes("gradient8","gradient/8.png",com.miribex.xmirror.R.color.bg_gradient_8_2, com.miribex.xmirror.R.color.bg_gradient_8_1, Orientation.TR_BL,0));
            resList.add(createGradientRes("gradient9","gradient/9.png",com.miribex.xmirror.R.color.bg_gradient_9_1, com.miribex.xmirror.R.color.bg_gradient_9_2, Orientation.TL_BR,0));
            resList.add(createGradientRes("gradient10","gradient/10.png",com.miribex.xmirror.R.color.bg_gradient_10_2, com.miribex.xmirror.R.color.bg_gradient_10_1, Orientation.TOP_BOTTOM,1));
            resList.add(createGradientRes("gradient11","gradient/11.png",com.miribex.xmirror.R.color.bg_gradient_11_1, com.miribex.xmirror.R.color.bg_gradient_11_2, Orientation.TOP_BOTTOM,0));
            resList.add(createGradientRes("gradient12","gradient/12.png",com.miribex.xmirror.R.color.bg_gradient_12_1, com.miribex.xmirror.R.color.bg_gradient_12_2, Orientation.LEFT_RIGHT,0));
            resList.add(createGradientRes("gradient13","gradient/13.png",com.miribex.xmirror.R.color.bg_gradient_13_2, com.miribex.xmirror.R.color.bg_gradient_13_1, Orientation.TR_BL,0));
            resList.add(createGradientRes("gradient14","gradient/14.png",com.miribex.xmirror.R.color.bg_gradient_14_1, com.miribex.xmirror.R.color.bg_gradient_14_2, Orientation.TL_BR,0));
            resList.add(createGradientRes("gradient15","gradient/15.png",com.miribex.xmirror.R.color.bg_gradient_15_2, com.miribex.xmirror.R.color.bg_gradient_15_1, Orientation.TOP_BOTTOM,1));
            resList.add(createGradientRes("gradient16","gradient/16.png",com.miribex.xmirror.R.color.bg_gradient_16_1, com.miribex.xmirror.R.color.bg_gradient_16_2, Orientation.LEFT_RIGHT,0));
            resList.add(createGradientRes("gradient17","gradient/17.png",com.miribex.xmirror.R.color.bg_gradient_17_1, com.miribex.xmirror.R.color.bg_gradient_17_2, Orientation.TOP_BOTTOM,0));
            resList.add(createGradientRes("gradient18","gradient/18.png",com.miribex.xmirror.R.color.bg_gradient_18_1, com.miribex.xmirror.R.color.bg_gradient_18_2, Orientation.BL_TR,0));
            resList.add(createGradientRes("gradient19","gradient/19.png",com.miribex.xmirror.R.color.bg_gradient_19_1, com.miribex.xmirror.R.color.bg_gradient_19_2, Orientation.TL_BR,0));
            resList.add(createGradientRes("gradient20","gradient/20.png",com.miribex.xmirror.R.color.bg_gradient_20_1, com.miribex.xmirror.R.color.bg_gradient_20_2, Orientation.LEFT_RIGHT,0));
            resList.add(createGradientRes("gradient21","gradient/21.png",com.miribex.xmirror.R.color.bg_gradient_21_1, com.miribex.xmirror.R.color.bg_gradient_21_2, Orientation.TOP_BOTTOM,0));
            resList.add(createGradientRes("gradient22","gradient/22.png",com.miribex.xmirror.R.color.bg_gradient_22_1, com.miribex.xmirror.R.color.bg_gradient_22_2, Orientation.BL_TR,0));
        }else if (this.type == 2){
            // These use the TITLE fit and pair a small icon asset with the full image; only the
            // final jpg entry uses SCALE instead.
            resList.add(createTitleRes("basic_main_1", FitType.TITLE,"bg/basic/basic_icon_1.png","bg/basic/basic_main_1.png"));
            resList.add(createTitleRes("basic_main_2", FitType.TITLE,"bg/basic/basic_icon_2.png","bg/basic/basic_main_2.png"));
            resList.add(createTitleRes("basic_main_3", FitType.TITLE,"bg/basic/basic_icon_3.png","bg/basic/basic_main_3.png"));
            resList.add(createTitleRes("basic_main_4", FitType.TITLE,"bg/basic/basic_icon_4.png","bg/basic/basic_main_4.png"));
            resList.add(createTitleRes("basic_main_5", FitType.TITLE,"bg/basic/basic_icon_5.png","bg/basic/basic_main_5.png"));
            resList.add(createTitleRes("basic_main_6", FitType.TITLE,"bg/basic/basic_icon_6.png","bg/basic/basic_main_6.png"));
            resList.add(createTitleRes("basic_main_7", FitType.TITLE,"bg/basic/basic_icon_7.png","bg/basic/basic_main_7.png"));
            resList.add(createTitleRes("basic_main_8", FitType.TITLE,"bg/basic/basic_icon_8.png","bg/basic/basic_main_8.png"));
            resList.add(createTitleRes("basic_main_9", FitType.TITLE,"bg/basic/basic_icon_9.png","bg/basic/basic_main_9.png"));
            resList.add(createTitleRes("basic_main_10", FitType.TITLE,"bg/basic/basic_icon_10.png","bg/basic/basic_main_10.png"));
            resList.add(createTitleRes("basic_main_11", FitType.TITLE,"bg/basic/basic_icon_11.png","bg/basic/basic_main_11.png"));
            resList.add(createTitleRes("basic_main_12", FitType.TITLE,"bg/basic/basic_icon_12.png","bg/basic/basic_main_12.png"));
            resList.add(createTitleRes("basic_main_13", FitType.TITLE,"bg/basic/basic_icon_13.png","bg/basic/basic_main_13.png"));
            resList.add(createTitleRes("basic_main_14", FitType.TITLE,"bg/basic/basic_icon_14.png","bg/basic/basic_main_14.png"));
            resList.add(createTitleRes("basic_main_15", FitType.TITLE,"bg/basic/basic_icon_15.png","bg/basic/basic_main_15.png"));
            resList.add(createTitleRes("basic_main_16", FitType.TITLE,"bg/basic/basic_icon_16.png","bg/basic/basic_main_16.png"));
            resList.add(createTitleRes("basic_main_17", FitType.TITLE,"bg/basic/basic_icon_17.png","bg/basic/basic_main_17.png"));
            resList.add(createTitleRes("basic_main_18", FitType.TITLE,"bg/basic/basic_icon_18.png","bg/basic/basic_main_18.png"));
            resList.add(createTitleRes("basic_018", FitType.SCALE,"bg/basic/basic_18_i.jpg","bg/basic/basic_18.jpg"));
        }else {
            if (list != null){
                // Online groups start at type 3, so type t maps to list index t - 3. With two
                // groups, types 3 and 4 load items, while type 5 fails this check and leaves the
                // list empty.
                if (this.type < list.size() + 3){
                    OnlineRes group = list.get(this.type - 3);
                    addGroupItems(group);
                }
            }
        }
    }

    /**
     * Does nothing unless the group's content exists and its directory can be listed. Numeric
     * subfolder names are collected as integers and sorted, so items follow numeric order rather
     * than listing order: names 10, 2 and a give items 2 then 10, and a is skipped. Each id yields
     * an icon at the path <dir>/<id>/icon.pdata and a main image at <dir>/<id>/main.jdata.
     */
    private void addGroupItems(OnlineRes group){
        if (group.isContentExist()){
            File file = new File(group.getContentFilePath());
            String[] filelist = file.list();
            List<Integer> list = new ArrayList<Integer>();
            if (filelist != null){
                for(String name : filelist){
                    if (isNumeric(name)){
                        list.add(Integer.valueOf(name));
                    }
                }
                Collections.sort(list);
                for (int id : list){
                    // The fit comes only from the group's params, so every item in one group gets
                    // the same value. A first param that is the string 0 gives SCALE and the
                    // string 1 gives TITLE. Anything else keeps the SCALE default, including a
                    // missing, null or non-string param.
                    FitType type = FitType.SCALE;
                    Object[] params = group.getParams();
                    if (params != null && params.length > 0 && params[0] != null){
                        if (params[0] instanceof String){
                            if (isNumeric((String)params[0]) && Integer.valueOf((String)params[0]) == 0){
                                type = FitType.SCALE;
                            }else if (isNumeric((String)params[0]) && Integer.valueOf((String)params[0]) == 1){
                                type = FitType.TITLE;
                            }
                        }
                    }
                    WBImageRes res = createTitleRes(group.getName()+"_name_"+id,type, group.getContentFilePath()+"/"+id+"/icon.pdata", group.getContentFilePath()+"/"+id+"/main.jdata");
                    // Must come after createTitleRes, which marks both paths as ASSERT; without
                    // these two calls the item would keep that location type instead of CACHE.
                    res.setImageType(LocationType.CACHE);
                    res.setIconType(LocationType.CACHE);
                    resList.add(res);
                }
            }
        }
    }

    /**
     * Returns true only if the string is not empty and every character is a digit.
     */
    private boolean isNumeric(String str){
        int length = str.length();
        while (--length >= 0){
            if (!Character.isDigit(str.charAt(length))){
                return false;
            }
        }
        // An empty string skips the loop entirely, so this final check is what makes it return
        // false.
        return !str.isEmpty();
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    /**
     * Marks both icon and image as assets; a caller loading files from elsewhere must change both
     * location types after this returns. The context used is the instance field, which the
     * constructor sets before any create call.
     */
    protected WBImageRes  createTitleRes(String name, FitType fittype, String thumbimagepath, String imagepath){
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(thumbimagepath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imagepath);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setFitType(fittype);
        return res;
    }

    /**
     * Stores only the color resource ID, leaving its resolution to later; the gradient path
     * resolves its colors immediately instead.
     */
    protected WBColorRes  createColorRes(String name,int colorId){
        WBColorRes res = new WBColorRes();
        res.setContext(context);
        res.setName(name);
        res.setColorID(colorId);
        return res;
    }
    
    /**
     * Unlike createColorRes, this resolves both color IDs to ARGB values now, through the given
     * context's resources. The last argument is stored as the gradient type.
     */
    protected BgGradientRes  createGradientRes(String name, String thumbimagepath,int color1,int color2,Orientation orientation,int gradientType){
        // colors[0] comes from the first color argument and colors[1] from the second, so swapping
        // the arguments reverses the blend. getColor throws if an ID does not resolve.
        int[] colors = new int[2];
        colors[0] = context.getResources().getColor(color1);
        colors[1] = context.getResources().getColor(color2);
        BgGradientRes res = new BgGradientRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(thumbimagepath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setColors(colors);
        res.setOrientation(orientation);
        res.setGradientType(gradientType);
        return res;
    }

}
