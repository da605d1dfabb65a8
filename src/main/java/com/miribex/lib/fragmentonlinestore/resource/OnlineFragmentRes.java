package com.miribex.lib.fragmentonlinestore.resource;

/**
 * One downloaded template: a folder holding its icon.pdata and PuzzleInfo.xml, in the folder of
 * the template group it came with.
 */
public class OnlineFragmentRes {

    private final String name;
    private final String folderPath;
    private final String groupKey;
    private final String groupTitle;
    private final int groupOrder;

    public OnlineFragmentRes(String name, String folderPath, String groupKey, String groupTitle, int groupOrder) {
        this.name = name;
        this.folderPath = folderPath;
        this.groupKey = groupKey;
        this.groupTitle = groupTitle;
        this.groupOrder = groupOrder;
    }

    public String getName() {
        return name;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public int getGroupOrder() {
        return groupOrder;
    }
}
