package org.aurona.lib.onlinestore.activity;

import com.miribex.xmirror.activity.MirrorConfig;

/**
 * The sticker store. The extras name the app and the function (the store type, "sticker") whose
 * materials the server lists.
 */
public class OnlineStickerStoreActivity extends OnlineStoreActivity {

    @Override
    protected String getStoreType() {
        return getIntent().getStringExtra("functionName");
    }

    @Override
    protected String getListUrl() {
        return MirrorConfig.buildMaterialUrl(getIntent().getStringExtra("appName"), getStoreType());
    }
}
