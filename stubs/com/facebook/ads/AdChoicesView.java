// Stand-in for Facebook Audience Network (the served versions lack the 4.x calls): the AdChoices
// badge of a native ad; it shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
