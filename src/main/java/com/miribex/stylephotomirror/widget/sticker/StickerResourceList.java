/*
 * Builds the ordered list of sticker entries for one sticker type and serves them by position
 * through the ResManager methods getCount and getRes. Types 0, 1 and 2 fill the list with fixed
 * entries whose icon and full image are asset paths. Any higher type picks the downloaded category
 * at index stickerType minus 3 in onlineCategories and lists the numbered subfolders found on
 * disk, marked CACHE so StickerImageRes decodes them from files. The list is filled only in the
 * constructor, so its position order is the order in which pages show the entries.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.ResManager;

public class StickerResourceList implements ResManager {

    private Context context;
    /**
     * An entry's position in this list, not the number inside its name, decides which page it
     * lands on when StickerGridAdapter.loadPage reads ten at a time.
     */
    private List<WBRes> resources = new ArrayList<WBRes>();
    /**
     * Read again at the online-category lookup, which uses this field rather than the constructor
     * parameter; both hold the same value.
     */
    private int stickerType;

    public StickerResourceList(Context context, int stickerType, List<OnlineRes> onlineCategories) {
        this.context = context;
        this.resources.clear();
        this.stickerType = stickerType;
        // Type 0 holds 47 entries, each pairing an icon in sticker/4emoji/emoj_icon with its full
        // image in sticker/4emoji/emoj; createRes marks both paths ASSERT.
        if (stickerType == 0) {

            // Positions 0 to 12 hold 4emoji_0000 to 4emoji_0012, whose files are numbered two
            // above the name's number: 4emoji_0000 uses emoj_icon_2.png and emoj2.png.
            resources.add(createRes(context, "4emoji_0000", "sticker/4emoji/emoj_icon/emoj_icon_2.png", "sticker/4emoji/emoj/emoj2.png"));
            resources.add(createRes(context, "4emoji_0001", "sticker/4emoji/emoj_icon/emoj_icon_3.png", "sticker/4emoji/emoj/emoj3.png"));
            resources.add(createRes(context, "4emoji_0002", "sticker/4emoji/emoj_icon/emoj_icon_4.png", "sticker/4emoji/emoj/emoj4.png"));
            resources.add(createRes(context, "4emoji_0003", "sticker/4emoji/emoj_icon/emoj_icon_5.png", "sticker/4emoji/emoj/emoj5.png"));
            resources.add(createRes(context, "4emoji_0004", "sticker/4emoji/emoj_icon/emoj_icon_6.png", "sticker/4emoji/emoj/emoj6.png"));
            resources.add(createRes(context, "4emoji_0005", "sticker/4emoji/emoj_icon/emoj_icon_7.png", "sticker/4emoji/emoj/emoj7.png"));
            resources.add(createRes(context, "4emoji_0006", "sticker/4emoji/emoj_icon/emoj_icon_8.png", "sticker/4emoji/emoj/emoj8.png"));
            resources.add(createRes(context, "4emoji_0007", "sticker/4emoji/emoj_icon/emoj_icon_9.png", "sticker/4emoji/emoj/emoj9.png"));
            resources.add(createRes(context, "4emoji_0008", "sticker/4emoji/emoj_icon/emoj_icon_10.png", "sticker/4emoji/emoj/emoj10.png"));
            resources.add(createRes(context, "4emoji_0009", "sticker/4emoji/emoj_icon/emoj_icon_11.png", "sticker/4emoji/emoj/emoj11.png"));
            resources.add(createRes(context, "4emoji_0010", "sticker/4emoji/emoj_icon/emoj_icon_12.png", "sticker/4emoji/emoj/emoj12.png"));
            resources.add(createRes(context, "4emoji_0011", "sticker/4emoji/emoj_icon/emoj_icon_13.png", "sticker/4emoji/emoj/emoj13.png"));
            resources.add(createRes(context, "4emoji_0012", "sticker/4emoji/emoj_icon/emoj_icon_14.png", "sticker/4emoji/emoj/emoj14.png"));


            // From here names and file numbers agree. Position 13 holds 4emoji_0015, so page 1
            // (positions 10 to 19) runs from 4emoji_0010 to 4emoji_0021.
            resources.add(createRes(context, "4emoji_0015", "sticker/4emoji/emoj_icon/emoj_icon_15.png", "sticker/4emoji/emoj/emoj15.png"));
            resources.add(createRes(context, "4emoji_0016", "sticker/4emoji/emoj_icon/emoj_icon_16.png", "sticker/4emoji/emoj/emoj16.png"));
            resources.add(createRes(context, "4emoji_0017", "sticker/4emoji/emoj_icon/emoj_icon_17.png", "sticker/4emoji/emoj/emoj17.png"));
            resources.add(createRes(context, "4emoji_0018", "sticker/4emoji/emoj_icon/emoj_icon_18.png", "sticker/4emoji/emoj/emoj18.png"));
            resources.add(createRes(context, "4emoji_0019", "sticker/4emoji/emoj_icon/emoj_icon_19.png", "sticker/4emoji/emoj/emoj19.png"));
            resources.add(createRes(context, "4emoji_0020", "sticker/4emoji/emoj_icon/emoj_icon_20.png", "sticker/4emoji/emoj/emoj20.png"));
            resources.add(createRes(context, "4emoji_0021", "sticker/4emoji/emoj_icon/emoj_icon_21.png", "sticker/4emoji/emoj/emoj21.png"));
            resources.add(createRes(context, "4emoji_0022", "sticker/4emoji/emoj_icon/emoj_icon_22.png", "sticker/4emoji/emoj/emoj22.png"));

            // Positions 21 to 28 hold 4emoji_0023 to 4emoji_0030; page 2 starts one earlier, at
            // position 20 with 4emoji_0022.
            resources.add(createRes(context, "4emoji_0023", "sticker/4emoji/emoj_icon/emoj_icon_23.png", "sticker/4emoji/emoj/emoj23.png"));
            resources.add(createRes(context, "4emoji_0024", "sticker/4emoji/emoj_icon/emoj_icon_24.png", "sticker/4emoji/emoj/emoj24.png"));
            resources.add(createRes(context, "4emoji_0025", "sticker/4emoji/emoj_icon/emoj_icon_25.png", "sticker/4emoji/emoj/emoj25.png"));
            resources.add(createRes(context, "4emoji_0026", "sticker/4emoji/emoj_icon/emoj_icon_26.png", "sticker/4emoji/emoj/emoj26.png"));
            resources.add(createRes(context, "4emoji_0027", "sticker/4emoji/emoj_icon/emoj_icon_27.png", "sticker/4emoji/emoj/emoj27.png"));
            resources.add(createRes(context, "4emoji_0028", "sticker/4emoji/emoj_icon/emoj_icon_28.png", "sticker/4emoji/emoj/emoj28.png"));
            resources.add(createRes(context, "4emoji_0029", "sticker/4emoji/emoj_icon/emoj_icon_29.png", "sticker/4emoji/emoj/emoj29.png"));
            resources.add(createRes(context, "4emoji_0030", "sticker/4emoji/emoj_icon/emoj_icon_30.png", "sticker/4emoji/emoj/emoj30.png"));

            // Positions 29 to 36 hold 4emoji_0031 to 4emoji_0038; page 3 starts at position 30
            // with 4emoji_0032.
            resources.add(createRes(context, "4emoji_0031", "sticker/4emoji/emoj_icon/emoj_icon_31.png", "sticker/4emoji/emoj/emoj31.png"));
            resources.add(createRes(context, "4emoji_0032", "sticker/4emoji/emoj_icon/emoj_icon_32.png", "sticker/4emoji/emoj/emoj32.png"));
            resources.add(createRes(context, "4emoji_0033", "sticker/4emoji/emoj_icon/emoj_icon_33.png", "sticker/4emoji/emoj/emoj33.png"));
            resources.add(createRes(context, "4emoji_0034", "sticker/4emoji/emoj_icon/emoj_icon_34.png", "sticker/4emoji/emoj/emoj34.png"));
            resources.add(createRes(context, "4emoji_0035", "sticker/4emoji/emoj_icon/emoj_icon_35.png", "sticker/4emoji/emoj/emoj35.png"));
            resources.add(createRes(context, "4emoji_0036", "sticker/4emoji/emoj_icon/emoj_icon_36.png", "sticker/4emoji/emoj/emoj36.png"));
            resources.add(createRes(context, "4emoji_0037", "sticker/4emoji/emoj_icon/emoj_icon_37.png", "sticker/4emoji/emoj/emoj37.png"));
            resources.add(createRes(context, "4emoji_0038", "sticker/4emoji/emoj_icon/emoj_icon_38.png", "sticker/4emoji/emoj/emoj38.png"));

            // Positions 37 to 44 hold 4emoji_0039 to 4emoji_0046; page 4 starts at position 40
            // with 4emoji_0042.
            resources.add(createRes(context, "4emoji_0039", "sticker/4emoji/emoj_icon/emoj_icon_39.png", "sticker/4emoji/emoj/emoj39.png"));
            resources.add(createRes(context, "4emoji_0040", "sticker/4emoji/emoj_icon/emoj_icon_40.png", "sticker/4emoji/emoj/emoj40.png"));
            resources.add(createRes(context, "4emoji_0041", "sticker/4emoji/emoj_icon/emoj_icon_41.png", "sticker/4emoji/emoj/emoj41.png"));
            resources.add(createRes(context, "4emoji_0042", "sticker/4emoji/emoj_icon/emoj_icon_42.png", "sticker/4emoji/emoj/emoj42.png"));
            resources.add(createRes(context, "4emoji_0043", "sticker/4emoji/emoj_icon/emoj_icon_43.png", "sticker/4emoji/emoj/emoj43.png"));
            resources.add(createRes(context, "4emoji_0044", "sticker/4emoji/emoj_icon/emoj_icon_44.png", "sticker/4emoji/emoj/emoj44.png"));
            resources.add(createRes(context, "4emoji_0045", "sticker/4emoji/emoj_icon/emoj_icon_45.png", "sticker/4emoji/emoj/emoj45.png"));
            resources.add(createRes(context, "4emoji_0046", "sticker/4emoji/emoj_icon/emoj_icon_46.png", "sticker/4emoji/emoj/emoj46.png"));

            // These are positions 45 and 46, so page 4 holds positions 40 to 46 (seven entries)
            // and page 5 would be empty.
            resources.add(createRes(context, "4emoji_0047", "sticker/4emoji/emoj_icon/emoj_icon_47.png", "sticker/4emoji/emoj/emoj47.png"));
            resources.add(createRes(context, "4emoji_0048", "sticker/4emoji/emoj_icon/emoj_icon_48.png", "sticker/4emoji/emoj/emoj48.png"));


        } else if (stickerType == 1) {


            // Type 1 holds 32 entries, each a folder under sticker/5tag with icon.png and
            // main.png. Folder n sits at position n-1, and up to folder 29 its name carries n-1 as
            // well, so folder 1 is 5tag_0000 at position 0.
            resources.add(createRes(context, "5tag_0000", "sticker/5tag/1/icon.png", "sticker/5tag/1/main.png"));
            resources.add(createRes(context, "5tag_0001", "sticker/5tag/2/icon.png", "sticker/5tag/2/main.png"));
            resources.add(createRes(context, "5tag_0002", "sticker/5tag/3/icon.png", "sticker/5tag/3/main.png"));
            resources.add(createRes(context, "5tag_0003", "sticker/5tag/4/icon.png", "sticker/5tag/4/main.png"));
            resources.add(createRes(context, "5tag_0004", "sticker/5tag/5/icon.png", "sticker/5tag/5/main.png"));
            resources.add(createRes(context, "5tag_0005", "sticker/5tag/6/icon.png", "sticker/5tag/6/main.png"));
            resources.add(createRes(context, "5tag_0006", "sticker/5tag/7/icon.png", "sticker/5tag/7/main.png"));
            resources.add(createRes(context, "5tag_0007", "sticker/5tag/8/icon.png", "sticker/5tag/8/main.png"));
            resources.add(createRes(context, "5tag_0008", "sticker/5tag/9/icon.png", "sticker/5tag/9/main.png"));

            resources.add(createRes(context, "5tag_0009", "sticker/5tag/10/icon.png", "sticker/5tag/10/main.png"));
            resources.add(createRes(context, "5tag_0010", "sticker/5tag/11/icon.png", "sticker/5tag/11/main.png"));
            resources.add(createRes(context, "5tag_0011", "sticker/5tag/12/icon.png", "sticker/5tag/12/main.png"));
            resources.add(createRes(context, "5tag_0012", "sticker/5tag/13/icon.png", "sticker/5tag/13/main.png"));
            resources.add(createRes(context, "5tag_0013", "sticker/5tag/14/icon.png", "sticker/5tag/14/main.png"));
            resources.add(createRes(context, "5tag_0014", "sticker/5tag/15/icon.png", "sticker/5tag/15/main.png"));
            resources.add(createRes(context, "5tag_0015", "sticker/5tag/16/icon.png", "sticker/5tag/16/main.png"));
            resources.add(createRes(context, "5tag_0016", "sticker/5tag/17/icon.png", "sticker/5tag/17/main.png"));
            resources.add(createRes(context, "5tag_0017", "sticker/5tag/18/icon.png", "sticker/5tag/18/main.png"));

            resources.add(createRes(context, "5tag_0018", "sticker/5tag/19/icon.png", "sticker/5tag/19/main.png"));
            resources.add(createRes(context, "5tag_0019", "sticker/5tag/20/icon.png", "sticker/5tag/20/main.png"));
            resources.add(createRes(context, "5tag_0020", "sticker/5tag/21/icon.png", "sticker/5tag/21/main.png"));
            resources.add(createRes(context, "5tag_0021", "sticker/5tag/22/icon.png", "sticker/5tag/22/main.png"));
            resources.add(createRes(context, "5tag_0022", "sticker/5tag/23/icon.png", "sticker/5tag/23/main.png"));
            resources.add(createRes(context, "5tag_0023", "sticker/5tag/24/icon.png", "sticker/5tag/24/main.png"));
            resources.add(createRes(context, "5tag_0024", "sticker/5tag/25/icon.png", "sticker/5tag/25/main.png"));
            resources.add(createRes(context, "5tag_0025", "sticker/5tag/26/icon.png", "sticker/5tag/26/main.png"));
            resources.add(createRes(context, "5tag_0026", "sticker/5tag/27/icon.png", "sticker/5tag/27/main.png"));

            resources.add(createRes(context, "5tag_0027", "sticker/5tag/28/icon.png", "sticker/5tag/28/main.png"));
            resources.add(createRes(context, "5tag_0028", "sticker/5tag/29/icon.png", "sticker/5tag/29/main.png"));
            // From folder 30 on, the name equals the folder number (5tag_0030 for folder 30) while
            // the position stays at folder minus one. Page 3 therefore holds only positions 30 and
            // 31, which are folders 31 and 32.
            resources.add(createRes(context, "5tag_0030", "sticker/5tag/30/icon.png", "sticker/5tag/30/main.png"));
            resources.add(createRes(context, "5tag_0031", "sticker/5tag/31/icon.png", "sticker/5tag/31/main.png"));
            resources.add(createRes(context, "5tag_0032", "sticker/5tag/32/icon.png", "sticker/5tag/32/main.png"));


        } else if (stickerType == 2) {//bigbang
            // Type 2 holds 15 entries from sticker/bigbang folders 1 to 15, each named with its
            // folder number minus one; they fill page 0 and five entries of page 1.
            resources.add(createRes(context, "bigbang_0000", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
            resources.add(createRes(context, "bigbang_0001", "sticker/bigbang/2/icon.png", "sticker/bigbang/2/main.png"));
            resources.add(createRes(context, "bigbang_0002", "sticker/bigbang/3/icon.png", "sticker/bigbang/3/main.png"));
            resources.add(createRes(context, "bigbang_0003", "sticker/bigbang/4/icon.png", "sticker/bigbang/4/main.png"));
            resources.add(createRes(context, "bigbang_0004", "sticker/bigbang/5/icon.png", "sticker/bigbang/5/main.png"));
            resources.add(createRes(context, "bigbang_0005", "sticker/bigbang/6/icon.png", "sticker/bigbang/6/main.png"));
            resources.add(createRes(context, "bigbang_0006", "sticker/bigbang/7/icon.png", "sticker/bigbang/7/main.png"));
            resources.add(createRes(context, "bigbang_0007", "sticker/bigbang/8/icon.png", "sticker/bigbang/8/main.png"));
            resources.add(createRes(context, "bigbang_0008", "sticker/bigbang/9/icon.png", "sticker/bigbang/9/main.png"));
            resources.add(createRes(context, "bigbang_0009", "sticker/bigbang/10/icon.png", "sticker/bigbang/10/main.png"));
            resources.add(createRes(context, "bigbang_0010", "sticker/bigbang/11/icon.png", "sticker/bigbang/11/main.png"));
            resources.add(createRes(context, "bigbang_0011", "sticker/bigbang/12/icon.png", "sticker/bigbang/12/main.png"));
            resources.add(createRes(context, "bigbang_0012", "sticker/bigbang/13/icon.png", "sticker/bigbang/13/main.png"));
            resources.add(createRes(context, "bigbang_0013", "sticker/bigbang/14/icon.png", "sticker/bigbang/14/main.png"));
            resources.add(createRes(context, "bigbang_0014", "sticker/bigbang/15/icon.png", "sticker/bigbang/15/main.png"));


        } else {
            // Types 3 and above select the category at index stickerType minus 3. With four
            // categories, types 3 to 6 pass the size check and type 5 loads the third category;
            // type 7, or a null category list, leaves the list empty.
            if (onlineCategories != null && stickerType < onlineCategories.size() + 3) {
                addLocalStickers(onlineCategories.get(this.stickerType - 3));
            }
        }
    }

    /**
     * Adds nothing when the category reports its content missing, or when File.list returns null,
     * as it does for a path that is not a readable directory. Only folder entries whose names are
     * all digits are used; others are skipped.
     */
    private void addLocalStickers(OnlineRes category) {
        if (category.isContentExist()) {
            File folder = new File(category.getContentFilePath());
            String[] names = folder.list();
            List<Integer> numbers = new ArrayList<Integer>();
            if (names != null) {
                for (String name : names) {
                    if (isNumeric(name)) {
                        numbers.add(Integer.valueOf(name));
                    }
                }
                // Sorting the parsed numbers gives numeric order, so folders 1, 2 and 10 come out
                // as 1, 2, 10 rather than the string order 1, 10, 2; File.list itself promises no
                // order.
                Collections.sort(numbers);
                for (int number : numbers) {
                    // Each entry is named after its category and folder number, so a category
                    // named X with folder 3 gives X_name_3, which reads icon.pdata and main.pdata
                    // from that folder.
                    StickerImageRes res = createRes(context, category.getName() + "_name_" + number, category.getContentFilePath() + "/" + number + "/icon.pdata", category.getContentFilePath() + "/" + number + "/main.pdata");
                    // createRes marks both paths ASSERT; these two calls change them to CACHE so
                    // StickerImageRes decodes them from disk files instead of assets.
                    res.setImageType(WBRes.LocationType.CACHE);
                    res.setIconType(WBRes.LocationType.CACHE);
                    resources.add(res);
                }
            }
        }
    }

    private boolean isNumeric(String str) {
        // Scans from the last character down and returns false at the first non-digit: 12 passes,
        // while 12a fails at its last character.
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * Each entry starts with both icon and image typed ASSERT, so the paths are read from app
     * assets; callers that load from disk must change the types afterwards, as addLocalStickers
     * does.
     */
    protected StickerImageRes createRes(Context context, String name, String iconpath, String imagepath) {
        StickerImageRes res = new StickerImageRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(iconpath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imagepath);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public WBRes getRes(int index) {
        return resources.get(index);
    }

}
