/*
 * Shows two kinds of AdMob ads over the host activity: a banner placed at one of six screen
 * positions, and a centered native express ad wrapped in a full-screen container. Most view
 * changes are posted to the UI thread through mActivity; loadAdVideo and removeAdVideo work on the
 * calling thread. The video ad follows a fixed order: loadAdVideo creates the view and starts the
 * request, the listener's onAdLoaded sets isReady, showAdVideo attaches the view, and
 * removeAdVideo destroys it and detaches its container. Ad unit ids are read from App metadata and
 * passed through StringUtil.swapLastTwoChars before use.
 */
package com.jalnoren.bbmodule.plugin.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.managers.GoogleAdManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public class PluginAdmob extends Plugin {

    /** 广告位置 */
    private static class ADLayout {
        /**
         * Position codes accepted by both layout-param builders; a value outside 1..6 matches no
         * branch in either one.
         */
        public static int TOP_LEFT = 1;
        public static int TOP_CENTER = 2;
        public static int TOP_RIGHT = 3;
        public static int BOTTOM_LEFT = 4;
        public static int BOTTOM_CENTER = 5;
        public static int BOTTOM_RIGHT = 6;
    }

    /** 横幅广告 */
    private AdView mAdview;
    /** 视频广告 */
    private NativeExpressAdView mNativeView;
    /** 视频广告容器 */
    private RelativeLayout mRelativeLayout;
    /**
     * Pixel size computed in loadAdVideo; only the AdSize gets the dp conversion, and these fields
     * keep the pixel values.
     */
    private int width;
    private int height;
    /**
     * Set by onAdLoaded and cleared by loadAdVideo. showAdVideo does nothing while it is false.
     */
    private boolean isReady;

    public PluginAdmob() {
        super();
    }

    /**
     * Every ad method reads mActivity, so with either constructor it must be set before the first
     * ad call; this constructor sets it through setActivity.
     */
    public PluginAdmob(Activity activity) {
        setActivity(activity);
    }

    /** 添加广告 */
    public void addAd(Integer layout) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Only the first call builds the banner. Later calls just make the existing view
                // visible again, so the layout argument has no effect after the first call.
                if (mAdview == null) {
                    String id = App.get().METADATA.getString("and_admob");
                    id = StringUtil.swapLastTwoChars(id);
                    // Create the adView.
                    mAdview = new AdView(mActivity);
                    // Set the adSize and adUnitId in the code.
                    mAdview.setAdUnitId(id);
                    mAdview.setAdSize(AdSize.BANNER);
                    // Initiate a generic request to load it with an ad.
                    AdRequest mAdRequest = new AdRequest.Builder().build();
                    mAdview.loadAd(mAdRequest);
                    // When the camera plugin exists, add the ad through the WindowManager
                    if (BBPluginManager.get().checkPluginIsExist("com.jalnoren.bbmodule.plugin.camera.PluginCamera")) {
                        // Once added as its own window, the banner has to be removed from the
                        // WindowManager explicitly; onDestory does that under the same plugin
                        // check.
                        WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                        mWindowManager.addView(mAdview, getWindowManagerADLayoutParams(layout));
                    } else {
                        // Otherwise the banner joins the activity content and is positioned by
                        // FrameLayout gravity.
                        mActivity.addContentView(mAdview, getADLayoutParams(layout));
                    }
                } else {
                    mAdview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** 隐藏广告 */
    public void removeAd() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdview != null) {
                    // GONE keeps the view and its loaded ad for the next addAd, but frees the
                    // space it took in the layout.
                    mAdview.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 载入admob视频广告 */
    public void loadAdVideo() {
        String AD_UNIT_ID = App.get().METADATA.getString("admob_adunitid_video");
        AD_UNIT_ID = StringUtil.swapLastTwoChars(AD_UNIT_ID);
        // Cleared before the new request so that showAdVideo cannot attach the view until this
        // request's onAdLoaded fires.
        isReady = false;
        mNativeView = new NativeExpressAdView(mActivity);
        mNativeView.setAdUnitId(AD_UNIT_ID);
        // Frame size minus 11 width units and 14 height units. For example, with a frame width of
        // 1080 and a width unit of 40, width is 1080 - 440 = 640.
        width = GoogleAdManager.AD_FRAME_WIDTH - GoogleAdManager.AD_FRAME_WIDTH_UNIT * 11;
        height = GoogleAdManager.AD_FRAME_HEIGHT - GoogleAdManager.AD_FRAME_HEIGHT_UNIT * 14;
        // AdSize takes dp, so the pixel sizes are converted first.
        int widthView = UIUtil.px2Dip(width);
        int heightView = UIUtil.px2Dip(height);
        mNativeView.setAdSize(new AdSize(widthView, heightView));
        // The listener sets isReady on success. A failed load leaves it false, so showAdVideo does
        // nothing.
        mNativeView.setAdListener(new NativeExpressAdViewListener());
        mNativeView.loadAd(new AdRequest.Builder().build()); // Load the ad.
    }

    /** 显示admob视频广告 */
    public void showAdVideo() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds and attaches a new full-screen container, unless the ad is already shown.
                if (mNativeView != null && isReady && mNativeView.getParent() == null) {
                    // A new container is built for each show and kept in mRelativeLayout so that
                    // removeAdVideo can detach it.
                    mRelativeLayout = new RelativeLayout(mActivity);
                    // The entire screen the view filling
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // WRAP_CONTENT with CENTER_IN_PARENT places the ad in the middle of the
                    // full-screen container.
                    RelativeLayout.LayoutParams mViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mNativeView.setLayoutParams(mViewParams);
                    // The mark layout is added before the ad, so the ad is drawn on top of it.
                    mRelativeLayout.addView(GoogleAdManager.get().loadMarkLayout());
                    mRelativeLayout.addView(mNativeView);
                    GoogleAdManager.get().addVideoFrame(mRelativeLayout);
                    mActivity.addContentView(mRelativeLayout, mLayoutParams);
                }
            }
        });
    }

    /** 删除admob视频广告 */
    public void removeAdVideo() {
        // Does nothing if no video ad was loaded or it was already removed.
        if (mNativeView != null) {
            mNativeView.destroy();
            // With mNativeView null, showAdVideo does nothing until loadAdVideo creates a new
            // view.
            mNativeView = null;
            // Detach the container from its parent, if the ad was shown
            if (mRelativeLayout != null && mRelativeLayout.getParent() != null)
                ((ViewGroup) mRelativeLayout.getParent()).removeView(mRelativeLayout);
        }
    }

    /** 广告在Activity中的位置参数 */
    public FrameLayout.LayoutParams getADLayoutParams(Integer layout) {
        // Maps a position code to wrap-content FrameLayout params with the matching gravity, or
        // returns null for a code outside 1..6. For example, 5 (BOTTOM_CENTER) gives
        // CENTER_HORIZONTAL | BOTTOM. layout is unboxed for each comparison, so a null layout
        // throws NullPointerException.
        FrameLayout.LayoutParams params = null;
        if (layout == ADLayout.TOP_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == ADLayout.TOP_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (layout == ADLayout.TOP_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == ADLayout.BOTTOM_LEFT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_CENTER) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_RIGHT) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        return params;
    }

    /** 通过WindowManager添加广告时的位置参数 */
    public WindowManager.LayoutParams getWindowManagerADLayoutParams(Integer layout) {
        // Uses the same position mapping as getADLayoutParams, but builds params for a separate
        // window; each branch starts from default WindowManager params, which are completed below.
        WindowManager.LayoutParams params = null;
        if (layout == ADLayout.TOP_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else if (layout == ADLayout.TOP_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else if (layout == ADLayout.TOP_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else if (layout == ADLayout.BOTTOM_LEFT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_CENTER) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if (layout == ADLayout.BOTTOM_RIGHT) {
            params = new WindowManager.LayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        // NOT_TOUCH_MODAL passes touches outside the banner to the activity window behind it,
        // NOT_FOCUSABLE keeps key input on the activity, and LAYOUT_NO_LIMITS lets the window
        // extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Default window params fill the parent; wrap-content shrinks the window to the banner so
        // that it does not cover the screen.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * An inner class rather than a static one, so onAdLoaded can set the outer isReady. Only
     * onAdLoaded and onAdOpened add behavior; the other overrides just defer to AdListener.
     */
    class NativeExpressAdViewListener extends AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        /** 加载成功 */
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // showAdVideo checks this flag before attaching the view.
            isReady = true;
            GoogleAdManager.get().setAdmobSuccess();
        }

        /** 点击广告 */
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // Runs when the user opens the ad, and passes that on to GoogleAdManager.clickAdVideo.
            GoogleAdManager.get().clickAdVideo();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }
    }

    /**
     * Of the lifecycle hooks, only onDestory does any work; ads are created only when a caller
     * asks for them.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory() {
        // The banner's own window, added when the camera plugin exists, goes with the activity.
        if (mAdview != null) {
            if (BBPluginManager.get().checkPluginIsExist("com.jalnoren.bbmodule.plugin.camera.PluginCamera"))
                ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).removeView(mAdview);
            // Releases the banner; nulling it lets a later addAd build a new one.
            mAdview.destroy();
            mAdview = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onFinish() {
    }

}
