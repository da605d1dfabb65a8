/*
 * A frame that relays clicks from an app view and a card view to one root listener. Each relay
 * fires only when the matching child view field and the root listener are both set. getBlurBackBmp
 * returns the app view's blurred image only when currentType equals TYPE_APP; otherwise it returns
 * null.
 */
package com.miribex.xmirror.view.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class HomeTopRootView extends FrameLayout implements HomeRecommendAppView.OnRecommendAppClickListener,HomeRecommendCardView.OnRecommendCardClickListener{
    HomeRecommendAppView appView;
    HomeRecommendCardView cardView;
    /**
     * Type codes that getBlurBackBmp compares with currentType; they are public static and not
     * final.
     */
    public static int TYPE_APP = 1;
    public static int TYPE_CARD = 2;
    public static int TYPE_THIRD = 3;
    public static int TYPE_FOURTH = 4;
    Context context;
    private int currentType;
    public HomeTopRootView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onRecLike() {
        // Like and author clicks are relayed only while cardView is set.
        if(cardView!=null&&rootClickListener!=null){
            rootClickListener.onRecLike();
        }
    }

    @Override
    public void onRecAppClick(int recAppIndex) {
        // App clicks are relayed with their code unchanged, only while appView is set.
        if(appView!=null&&rootClickListener!=null){
            rootClickListener.onRecAppClick(recAppIndex);
        }
    }

    @Override
    public void onRecAuthorClick() {
        if(cardView!=null&&rootClickListener!=null){
            rootClickListener.onRecAuthorClick();
        }
    }

    public Bitmap getBlurBackBmp(){
        if(currentType == TYPE_APP){
            return appView.getBlurBmp();
        }
        return null;
    }
    private OnRecommendRootViewClickListener rootClickListener;
    public void setOnRecommendRootViewClickListener(OnRecommendRootViewClickListener l){
        this.rootClickListener = l;
    }

    public interface OnRecommendRootViewClickListener{
        void onRecLike();
        void onRecAppClick(int index);
        void onRecAuthorClick();
    }

}
