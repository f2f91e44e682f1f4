/*
 * Shows one video full-screen on a white background, chosen by the launching intent's videoPath
 * extra, and reports the playback to analytics when the view is built. Paths under res/mov play
 * from assets. Any other path is played directly, and the reported value then comes from a
 * keychain entry instead of the path. Playback position is saved in onPause and restored in
 * onResume. Completion and the back key end the same way: a Unity message when the framework is
 * 3D, then finish with a fade.
 */
package com.jalnoren.bbmodule.plugin.videoview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.CodeC;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.widgets.BBActivity;
import com.jalnoren.widgets.BBFullScreenVideoView;
import com.jalnoren.widgets.BBVideoView;
import com.unity3d.player.UnityPlayer;

/**
 * 宝盒视频播放页面
 *
 */
public class BoxVideoActivity extends BBActivity implements BBVideoView.PlayerViewCallback {
    //播放的视频的地址
    private String mVideoPath;
    //视频播放界面
    private BBVideoView mBBVideoView;
    //根布局
    private RelativeLayout mRootLayout;
    //当前视频播放的seekbar位置
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initContentView() {

        Intent intent = getIntent();
        // The launching intent must carry a videoPath string; without extras this call fails, and
        // a null value fails at the startsWith check below.
        mVideoPath = intent.getExtras().getString("videoPath");

        mRootLayout = new RelativeLayout(this);

        mBBVideoView = new BBFullScreenVideoView(this);
        mBBVideoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        RelativeLayout.LayoutParams p;
        if (App.get().isScreenVertical) {
            //竖屏
            int width = App.get().baseWidth;
            // Height is baseWidth squared over baseHeight; with a 720 by 1280 base the view is 720
            // wide and 720*720/1280 = 405 high, centred in the root.
            int height = App.get().baseWidth * width / App.get().baseHeight;
            p = new RelativeLayout.LayoutParams(width, height);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (mVideoPath.startsWith("res/mov")) {
            mBBVideoView.setVideoAssetsPath(mVideoPath);
            /**
             * 友盟数据统计
             */
            BBUmengAnalytics.get().sendEvent(this, "736cd29b8b9b4f44b7ae7aebb804024d", mVideoPath);
        } else {
            mBBVideoView.setVideoPath(mVideoPath);
            /**
             * 友盟数据统计
             */
            String enUrl = KeyChainUtil.get().getKeyChain("boxmov");
            // Stays empty when the keychain has no "boxmov" entry, so the event is still sent,
            // with an empty value.
            String deUrl = "";
            if (enUrl != null && !"".equals(enUrl)) {
                deUrl = CodeC.decodeBase64(enUrl);
            }
            BBUmengAnalytics.get().sendEvent(this, "736cd29b8b9b4f44b7ae7aebb804024d", deUrl);
        }
        mRootLayout.addView(mBBVideoView, p);
        mRootLayout.setBackgroundColor(Color.WHITE);
        mBBVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayFinish();
            }
        });
        return mRootLayout;
    }

    /**
     * 返回时通知Unity并关闭页面
     */
    @Override
    public void onBackPressed() {
        String framework = App.get().METADATA.getString("FRAME_WORK");
        // "".endsWith(framework) is true only for an empty string, so this test passes for any
        // non-empty value.
        if (framework != null && !"".endsWith(framework)) {
            if ("3D".equals(framework)) {
                UnityPlayer.UnitySendMessage("ADManager", "PlayEndCallBack", "end");
            }
        }
        finish();
        overridePendingTransition(BBResources.getIdentifier(this, "fade_in", "anim"), BBResources.getIdentifier(this, "fade_out", "anim"));
    }


    /**
     * 视频恢复播放
     */
    @Override
    protected void onResume() {
        // Before the first pause mCurrentPosition is 0, so the first resume plays from the start.
        mBBVideoView.seekTo(mCurrentPosition);
        mBBVideoView.start();
        super.onResume();
    }

    /**
     * 视频暂停播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBBVideoView != null && mBBVideoView.isPlaying()) {
            // The position is saved only while playing, so a paused or finished video keeps the
            // last saved position.
            mCurrentPosition = mBBVideoView.getCurrentPosition();
            mBBVideoView.pause();
        }
    }

    @Override
    public void onPlayFinish() {
        if (mBBVideoView != null) {
            // Same exit as onBackPressed, reached here through the completion listener set in
            // initContentView.
            mBBVideoView.destroyDrawingCache();
        }
        String framework = App.get().METADATA.getString("FRAME_WORK");
        if (framework != null && !"".endsWith(framework)) {
            if ("3D".equals(framework)) {
                UnityPlayer.UnitySendMessage("ADManager", "PlayEndCallBack", "end");
            }
        }
        finish();
        overridePendingTransition(BBResources.getIdentifier(this, "fade_in", "anim"), BBResources.getIdentifier(this, "fade_out", "anim"));
    }
}
