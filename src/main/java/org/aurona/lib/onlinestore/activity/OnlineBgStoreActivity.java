package org.aurona.lib.onlinestore.activity;

/**
 * The background store; the background bar reads its downloads under STORE_TYPE.
 */
public class OnlineBgStoreActivity extends OnlineStoreActivity {

    public static final String STORE_TYPE = "bg";

    @Override
    protected String getStoreType() {
        return STORE_TYPE;
    }
}
