/*
 * Builds the views for a video ad. loadMarkLayout returns a dimming overlay, and addVideoFrame
 * adds a centered frame image sized by the static AD_FRAME fields, which AppAdManager.startUp
 * fills from the game area. The class also keeps a success flag and counts clicks, sending the
 * running count to analytics.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.BBResources;

/**
 * Admob视频广告管理：广告框尺寸（像素，游戏区域）、遮罩层、边框与结果记录
 */
public class GoogleAdManager {

    /**
     * Pixel size of the game area; 0 until AppAdManager.startUp runs.
     */
    public static int AD_FRAME_WIDTH;
    public static int AD_FRAME_HEIGHT;
    public static int AD_FRAME_WIDTH_UNIT;
    public static int AD_FRAME_HEIGHT_UNIT;

    private static class GoogleAdManagerHolder {
        private static final GoogleAdManager INSTANCE = new GoogleAdManager();
    }

    public static GoogleAdManager get() {
        return GoogleAdManagerHolder.INSTANCE;
    }

    private boolean admobSuccess;
    /**
     * Only incremented, so it counts clicks for the life of the process.
     */
    private int clickCount;

    private GoogleAdManager() {
    }

    /**
     * 广告下面的全屏半透明遮罩
     */
    public View loadMarkLayout() {
        View mark = new View(App.get().mainActivity);
        // ARGB with alpha 0x99 (153 of 255): black at about 60 percent opacity.
        mark.setBackgroundColor(0x99000000);
        mark.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Clickable so touches stop at the overlay instead of reaching the views below it.
        mark.setClickable(true);
        return mark;
    }

    /**
     * 在广告上面居中加入广告框
     */
    public void addVideoFrame(RelativeLayout layout) {
        Activity activity = App.get().mainActivity;
        ImageView frame = new ImageView(activity);
        frame.setScaleType(ImageView.ScaleType.FIT_XY);
        // The drawable is looked up by name at run time; if none has that name, the id is 0 and no
        // image is set.
        frame.setImageResource(BBResources.getIdentifier(activity, "ad_video_frame", "drawable"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AD_FRAME_WIDTH, AD_FRAME_HEIGHT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(frame, params);
    }

    public void setAdmobSuccess() {
        admobSuccess = true;
    }

    public void clickAdVideo() {
        clickCount++;
        // The label is the running total, so the third click sends "3".
        BBUmengAnalytics.get().sendEvent(App.get().getApplicationContext(), "admob_video_click", String.valueOf(clickCount));
    }
}
