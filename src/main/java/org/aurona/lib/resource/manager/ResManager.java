package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.WBRes;

/**
 * A list of resources that a bar shows.
 */
public interface ResManager {
    int getCount();

    WBRes getRes(int position);
}
