package com.miribex.lib.fragmentonlinestore.activity;

import com.miribex.lib.fragmentonlinestore.resource.OnlineResConverter;

import org.aurona.lib.onlinestore.activity.OnlineStoreActivity;

/**
 * The template store: the template groups of the server's "fragment" list, downloaded
 * where the template selector reads them (OnlineResConverter.toFragmentList).
 */
public class OnlineGroupActivity extends OnlineStoreActivity {

    @Override
    protected String getStoreType() {
        return OnlineResConverter.STORE_TYPE;
    }
}
