/*
 * Gives every editor fragment a shared skeleton. onCreateView saves the inflater and container and
 * copies screen and image sizes from a SpcialActivity host. It then calls readArguments, initViews
 * and afterViewCreated in that order and returns whatever rootView initViews inflated. Subclasses
 * build their views through inflateLayout and findView, and finish by calling setResult and then
 * finishWithResult, which reports to the host activity and removes the fragment shortly after. The
 * request intent and code come from setRequestData.
 */
package com.miribex.xmirror.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.xmirror.activity.SpcialActivity;

public abstract  class BaseFragment extends Fragment {
    protected int screenWidth;
    protected int screenHeight;
    protected int imageWidth;
    protected int imageHeight;

    protected View rootView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private Intent intent;
    /**
     * Stays -1 until setRequestData supplies a code; finishWithResult passes it on unchanged.
     */
    private int requestCode = -1;
    /**
     * Defaults to RESULT_OK, so a subclass that finishes without calling setResult reports
     * success.
     */
    private int resultCode = Activity.RESULT_OK;
    private Handler handler = new Handler();

    // 读取参数数据
    protected abstract void readArguments();

    // 设置返回结果
    protected void setResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
    }

    public void setRequestData(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    // 初始化界面
    protected abstract void initViews();

    protected void inflateLayout(int layoutId) {
        // Needs the inflater and container saved in onCreateView, so call it from initViews or
        // later. attachToRoot is false because onCreateView returns the view for the fragment
        // manager to attach.
        rootView = inflater.inflate(layoutId, container, false);
    }

    /**
     * Returns null until inflateLayout has set rootView.
     */
    protected View findView(int resId){
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    // 控件初始化之后
    protected abstract void afterViewCreated();

    protected Intent getRequestIntent() {
        return intent;
    }

    protected void finishWithResult() {

        final FragmentActivity activity = getActivity();
        // Only OK and CANCELED are forwarded, and only to a SpcialActivity host. Its
        // onActivityResult is called directly, before the removal is scheduled.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).onActivityResult(requestCode, resultCode, intent);
        }
        if (handler != null) {
            // remove this fragment from the activity after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.remove(BaseFragment.this);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    protected void showProcessDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).showProcessDialog();
        }
    }

    protected void dismissProcessDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof SpcialActivity) {
            ((SpcialActivity) activity).dismissProcessDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved first because initViews calls inflateLayout, which needs them.
        this.container = container;
        this.inflater = inflater;
        FragmentActivity activity = this.getActivity();
        // With any other host the four size fields stay 0.
        if (activity instanceof SpcialActivity) {
            SpcialActivity spcialActivity = (SpcialActivity) activity;
            screenWidth = spcialActivity.getScreenWidth();
            screenHeight = spcialActivity.getScreenHeight();
            imageWidth = spcialActivity.getImageWidth();
            imageHeight = spcialActivity.getImageHeight();
        }
        readArguments();
        initViews();
        afterViewCreated();
        // Null if initViews never called inflateLayout.
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
