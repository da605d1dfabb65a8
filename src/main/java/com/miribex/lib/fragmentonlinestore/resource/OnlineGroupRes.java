package com.miribex.lib.fragmentonlinestore.resource;

/**
 * One downloaded template group as the template selector lists it; its name is its key.
 */
public class OnlineGroupRes {

    private final String key;
    private final String title;
    private final int order;

    public OnlineGroupRes(String key, String title, int order) {
        this.key = key;
        this.title = title;
        this.order = order;
    }

    public String getName() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }
}
