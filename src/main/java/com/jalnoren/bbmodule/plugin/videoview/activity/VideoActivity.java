/*
 * Plays one video, or two videos joined by "|" in the videoPath extra, full-screen with an
 * optional media controller, close button, switch button and a separately played sound track. A
 * white mask layer covers the video and fades out. Switching videos swaps in a new opaque mask and
 * uses a Handler to fade it after one second and re-enable the buttons after two. Screen and phone
 * broadcasts write a shared static action, and onResume restarts video and sound only when the
 * last action was not screen-off. Every exit posts PLAY_MOVIE_CALLBACK through CallNative: "1"
 * after the last video finishes, "0" on close or back.
 */
package com.jalnoren.bbmodule.plugin.videoview.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.plugin.videoview.utils.VideoMediaPlayerUtil;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.utils.BBResources;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.widgets.BBActivity;
import com.jalnoren.widgets.BBFullScreenVideoView;
import com.jalnoren.widgets.BBVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VideoActivity extends BBActivity implements BBVideoView.PlayerViewCallback {
    private String mVideoPath;
    private String mSoundPath;
    private String mScaleMode;
    private BBVideoView mBBVideoView;
    private MediaController mMediaController;
    private RelativeLayout mRootLayout;
    private RelativeLayout mMarkLayout;
    private RelativeLayout mRePlayBtnLayout;
    /**
     * Static, so the last broadcast action outlives a single instance of this activity; both
     * receivers overwrite it.
     */
    private static String receiveAction = "";
    public static int LOADMASK = 1;
    public static int ENABLE_TOUCH = 2;
    private int mCurrentPosition;
    private boolean isShowButtonClose;
    private boolean isShowControllerBar;
    private boolean isShowButtonChange;
    private ArrayList<String> pathList;
    private int pathTag;
    private ArrayList<ImageView> btnList;
    private RelativeLayout.LayoutParams maskParams;
    /**
     * -1 means no sound is held; otherwise it is the handle returned by
     * VideoMediaPlayerUtil.playSound.
     */
    private int soundHandler = -1;
    private String mPathClose = "";
    private String mPathChange = "";
    /**
     * getInt gives 0 when the extra is absent, and then the view's play count is left unset.
     */
    private int mPlayCount = 0;
    /**
     * The delayed LOADMASK and ENABLE_TOUCH messages handled here are sent only by
     * changeMaskLayout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == VideoActivity.LOADMASK) {
                loadMaskLayout();
            } else if (msg.what == ENABLE_TOUCH) {
                btnEnableTouch();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filterPhone = new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED);// Action为"android.intent.action.PHONE_STATE"
        filterPhone.setPriority(9000);

        IntentFilter filterActionScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);// Action为"android.intent.action.SCREEN_OFF"
        filterActionScreenOff.setPriority(9002);

        IntentFilter filterActionScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);// Action为"android.intent.action.SCREEN_ON"
        filterActionScreenOn.setPriority(9003);

        // receiverPowerBtn is registered under two filters, so both screen-off and screen-on reach
        // the same receiver.
        registerReceiver(receiverPhone, filterPhone);// 注册广播
        registerReceiver(receiverPowerBtn, filterActionScreenOff);
        registerReceiver(receiverPowerBtn, filterActionScreenOn);
    }

    @Override
    public View initContentView() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        btnList = new ArrayList<ImageView>();
        mSoundPath = extras.getString("soundPath");
        mScaleMode = extras.getString("scaleMode");
        isShowButtonClose = extras.getBoolean("isShowButtonClose");
        isShowControllerBar = extras.getBoolean("isShowControllerBar");
        mRootLayout = new RelativeLayout(this);
        mPathClose = extras.getString("pathClose");
        mPathChange = extras.getString("pathChange");
        mPlayCount = extras.getInt("playCount");
        mBBVideoView = new BBFullScreenVideoView(this);
        mBBVideoView.setScaleMode(mScaleMode);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootLayout.addView(mBBVideoView, p);

        if (isShowControllerBar) {
            mMediaController = new MediaController(this);
            mBBVideoView.setMediaController(mMediaController);
            mMediaController.setMediaPlayer(mBBVideoView);
            mBBVideoView.requestFocus();
        }
        if (isShowButtonClose) {
            addBackBtn(mRootLayout);
        }
        mBBVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayFinish();
            }
        });
        if (mPlayCount > 0) {
            mBBVideoView.setPlayCount(mPlayCount);
        }
        // Split here so mVideoPath is set before setVideoPath below; the close and change buttons
        // are added to the root before the mask, so the mask is drawn over them.
        String path = extras.getString("videoPath");
        isShowButtonChange(path);
        maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        maskParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMarkLayout = new RelativeLayout(this);
        mMarkLayout.setBackgroundColor(Color.WHITE);
        mRootLayout.addView(mMarkLayout, maskParams);
        // The first mask fades at once, with no delay, and the buttons start enabled.
        loadMaskLayout();
        setVideoPath(mVideoPath);
        return mRootLayout;
    }

    // data目录下的视频按文件播放，其余按assets播放
    private void setVideoPath(String path) {
        // Only paths beginning "/data/" are read as files; a path such as "/sdcard/x.mp4" is
        // looked up in assets.
        if (path.startsWith("/data/")) {
            mBBVideoView.setVideoDataPath(path);
        } else {
            mBBVideoView.setVideoAssetsPath(path);
        }
    }

    // 路径以"|"分隔两个视频时，添加切换按钮
    private void isShowButtonChange(String path) {
        // "a.mp4|b.mp4" yields pathList [a.mp4, b.mp4] and plays a.mp4 first; any part after the
        // second is ignored.
        if (path.contains("|")) {
            pathList = new ArrayList<String>();
            // The pipe is escaped because split takes a regular expression.
            String[] s = path.split("\\|");
            pathList.add(s[0]);
            pathList.add(s[1]);
            mVideoPath = pathList.get(0);
            pathTag = 0;
            addChangeBtn(mRootLayout);
            mBBVideoView.setMoreThanOne();
            isShowButtonChange = true;
        } else {
            mVideoPath = path;
        }
    }

    private void loadMaskLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(1000);
                // Fill-after keeps the mask at alpha 0 once the one-second fade ends; the view
                // itself stays in the layout.
                animation.setFillAfter(true);
                mMarkLayout.startAnimation(animation);
            }
        });
    }

    private void changeMaskLayout() {
        // Each call toggles the buttons, normally disabling them; the ENABLE_TOUCH message two
        // seconds later toggles them back, so the pair restores the earlier state.
        btnEnableTouch();
        // A fresh view replaces the faded one, which was left at alpha 0, so the new opaque white
        // mask hides the switch to the other video.
        mRootLayout.removeView(mMarkLayout);
        mMarkLayout = null;
        mMarkLayout = new RelativeLayout(this);
        mMarkLayout.setBackgroundColor(Color.WHITE);
        mRootLayout.addView(mMarkLayout, maskParams);
        mHandler.sendEmptyMessageDelayed(LOADMASK, 1000);
        mHandler.sendEmptyMessageDelayed(ENABLE_TOUCH, 2000);
    }

    // 切换所有按钮的可点击状态
    private void btnEnableTouch() {
        // Toggles rather than sets, so a button that is already disabled becomes enabled again.
        for (int i = 0; i < btnList.size(); i++) {
            if (btnList.get(i).isEnabled()) {
                btnList.get(i).setEnabled(false);
            } else {
                btnList.get(i).setEnabled(true);
            }
        }
    }

    private void addBackBtn(ViewGroup rootLayout) {
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(this, BBResources.getIdentifier(this, "btnback", "drawable"));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Scaled against a 640-pixel reference height at 60%; a 100 px tall bitmap on a 1280 px
        // screen gives 100*1280*0.6/640 = 120, with a top margin of 120/40 = 3.
        int desHeight = (int) (bitmapHeight * App.get().screenHight * 0.6f / 640);
        int desWidth = (int) (bitmapWidth * App.get().screenHight * 0.6f / 640);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(desWidth, desHeight);
        params.topMargin = desHeight / 40;
        params.leftMargin = desWidth / 40;
        ImageView backbtn = new ImageView(this);
        backbtn.setLayoutParams(params);
        // An empty or absent pathClose uses the bundled btnback drawable; a custom asset path that
        // cannot be opened falls back to it as well.
        if (mPathClose == null || "".equals(mPathClose)) {
            backbtn.setBackgroundResource(BBResources.getIdentifier(this, "btnback", "drawable"));
        } else {
            try (InputStream assetFile = getCustomBtnFile(mPathClose)) {
                backbtn.setImageBitmap(BitmapFactory.decodeStream(assetFile));
            } catch (Exception e) {
                e.printStackTrace();
                backbtn.setBackgroundResource(BBResources.getIdentifier(this, "btnback", "drawable"));
            }
        }
        backbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down shrinks the button to 90% as press feedback; the close action runs only on
                // up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleY(Float.parseFloat("0.9"));
                    v.setScaleX(Float.parseFloat("0.9"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleY(Float.parseFloat("1"));
                    v.setScaleX(Float.parseFloat("1"));
                    // Disabled so further touches are not delivered to this listener; the sound is
                    // stopped and its handle reset before finish.
                    v.setEnabled(false);
                    if (mBBVideoView != null) {
                        mBBVideoView.destroyDrawingCache();
                    }
                    if (soundHandler != -1) {
                        VideoMediaPlayerUtil.getInstance().stopSound(soundHandler);
                        soundHandler = -1;
                    }
                    // Posts "0", the value used for closing, where normal completion in
                    // luaCallback posts "1".
                    CallNative.postNotificationWithKeyAndValue("PLAY_MOVIE_CALLBACK", "GLOBAL_PLAY_MOVIE_OK", "0");
                    finish();
                    overridePendingTransition(BBResources.getIdentifier(VideoActivity.this, "fade_in", "anim"),
                            BBResources.getIdentifier(VideoActivity.this, "fade_out", "anim"));
                }
                return true;
            }
        });
        btnList.add(backbtn);
        rootLayout.addView(backbtn);
    }

    private void addChangeBtn(ViewGroup rootLayout) {
        int baseHeight = App.get().baseHeight;
        int gameHeight = App.get().gameHight;
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(this, BBResources.getIdentifier(this, "btnback", "drawable"));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Sized from the btnback bitmap, not btnchange, and halved with integer division first; a
        // 101 px bitmap with gameHight 720 and baseHeight 640 gives 50*720/640 = 56.
        int desHeight = (bitmapHeight / 2) * gameHeight / baseHeight;
        int desWidth = (bitmapWidth / 2) * gameHeight / baseHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(desWidth, desHeight);
        // Placed in the top-right corner, opposite the back button at top-left.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = desHeight / 40;
        params.rightMargin = desWidth / 40;
        ImageView changeBtn = new ImageView(this);
        changeBtn.setLayoutParams(params);
        if (mPathChange == null || "".equals(mPathChange)) {
            changeBtn.setBackgroundResource(BBResources.getIdentifier(this, "btnchange", "drawable"));
        } else {
            try (InputStream assetFile = getCustomBtnFile(mPathChange)) {
                changeBtn.setImageBitmap(BitmapFactory.decodeStream(assetFile));
            } catch (Exception e) {
                e.printStackTrace();
                changeBtn.setBackgroundResource(BBResources.getIdentifier(this, "btnchange", "drawable"));
            }
        }
        changeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleY(Float.parseFloat("0.9"));
                    v.setScaleX(Float.parseFloat("0.9"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleY(Float.parseFloat("1"));
                    v.setScaleX(Float.parseFloat("1"));
                    // The mask is swapped and touches disabled before the path changes, so the
                    // switch happens under the white layer.
                    changeMaskLayout();
                    // pathTag alternates between 0 and 1, so each tap plays the other of the two
                    // videos.
                    if (pathTag == 1) {
                        pathTag = 0;
                    } else {
                        pathTag = 1;
                    }
                    setVideoPath(pathList.get(pathTag));
                    mBBVideoView.setPageTag(pathTag);
                }
                return true;
            }
        });
        btnList.add(changeBtn);
        rootLayout.addView(changeBtn);
    }

    /**
     * Throws when the asset cannot be opened, so the caller falls back to the bundled button.
     */
    private InputStream getCustomBtnFile(String path) throws IOException {
        return this.getAssets().open(path);
    }

    /**
     * Covers the whole root with a layer holding a centred replay button, sized from the btnreplay
     * bitmap the same way as the change button.
     */
    private void addRePlayBtn(ViewGroup rootLayout) {
        int baseHeight = App.get().baseHeight;
        int gameHeight = App.get().gameHight;
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(this, BBResources.getIdentifier(this, "btnreplay", "drawable"));
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int desHeight = (bitmapHeight / 2) * gameHeight / baseHeight;
        int desWidth = (bitmapWidth / 2) * gameHeight / baseHeight;
        mRePlayBtnLayout = new RelativeLayout(this);
        Button rePlayBtn = new Button(this);
        rePlayBtn.setBackgroundResource(BBResources.getIdentifier(this, "btnreplay", "drawable"));
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(desWidth, desHeight);// 按钮的宽高
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRePlayBtnLayout.addView(rePlayBtn, btnParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(mRePlayBtnLayout, layoutParams);
        rePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer is removed only when the video was not playing at the click.
                v.setEnabled(false);
                if (mBBVideoView != null && !mBBVideoView.isPlaying()) {
                    mBBVideoView.start();
                    // A sound starts only when no handle is held and a soundPath was given.
                    if (soundHandler == -1 && !(mSoundPath == null || "".equals(mSoundPath))) {
                        try {
                            VideoMediaPlayerUtil.getInstance().onInit(VideoActivity.this);
                            soundHandler = VideoMediaPlayerUtil.getInstance().playSound(mSoundPath, false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mRootLayout.removeView(mRePlayBtnLayout);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the last action seen is screen-off, resume leaves video and sound paused; once
        // another broadcast replaces it, the next onResume restarts them.
        if (!Intent.ACTION_SCREEN_OFF.equals(receiveAction)) {
            if (mBBVideoView != null && !mBBVideoView.isPlaying()) {
                mBBVideoView.seekTo(mCurrentPosition);
                mBBVideoView.start();
                // No handle means the sound never started or was stopped, so it is initialised and
                // played fresh; otherwise the paused sound resumes.
                if (soundHandler == -1) {
                    if (!(mSoundPath == null || "".equals(mSoundPath))) {
                        try {
                            VideoMediaPlayerUtil.getInstance().onInit(this);
                            soundHandler = VideoMediaPlayerUtil.getInstance().playSound(mSoundPath, false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    VideoMediaPlayerUtil.getInstance().onResume();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound is paused only when the video was playing, matching the resume branch, which
        // requires the video to be stopped.
        if (mBBVideoView != null && mBBVideoView.isPlaying()) {
            mCurrentPosition = mBBVideoView.getCurrentPosition();
            mBBVideoView.pause();
            if (soundHandler != -1) {
                VideoMediaPlayerUtil.getInstance().onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverPhone != null) {
            unregisterReceiver(receiverPhone);
        }
        if (receiverPowerBtn != null) {
            // unregisterReceiver drops every filter of a receiver, so one call covers both screen
            // filters.
            unregisterReceiver(receiverPowerBtn);
        }
        // Reached only while a sound handle is held; luaCallback and the close button reset it to
        // -1 first, so those exits skip this release.
        if (soundHandler != -1) {
            VideoMediaPlayerUtil.getInstance().onDestory();
        }
    }

    /**
     * 监听屏幕开关，锁屏时暂停播放
     */
    private final BroadcastReceiver receiverPowerBtn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceivePowerBtn(context, intent);
        }

        public void doReceivePowerBtn(Context context, Intent intent) {
            receiveAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(receiveAction)) {
                // Calls onPause directly to save the position and pause video and sound;
                // receiveAction now keeps onResume from restarting them.
                onPause();
            }
        }
    };

    /**
     * 监听电话状态
     */
    private final BroadcastReceiver receiverPhone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceivePhone(context, intent);
        }

        public void doReceivePhone(Context context, Intent intent) {
            // Any phone-state change overwrites receiveAction, which also lifts a pending
            // screen-off block in onResume.
            receiveAction = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(receiveAction)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:// 来电
                        break;
                }
            }
        }
    };

    /**
     * 返回时通知播放结束并关闭页面
     */
    @Override
    public void onBackPressed() {
        // Unlike the close button and luaCallback, this leaves soundHandler set, so onDestroy
        // releases the sound.
        CallNative.postNotificationWithKeyAndValue("PLAY_MOVIE_CALLBACK", "GLOBAL_PLAY_MOVIE_OK", "0");
        finish();
        overridePendingTransition(BBResources.getIdentifier(this, "fade_in", "anim"), BBResources.getIdentifier(this, "fade_out", "anim"));
    }

    @Override
    public void onPlayFinish() {
        // With two videos, finishing index 0 switches to index 1 under a new mask; only index 1,
        // or a single video, ends the activity.
        if (isShowButtonChange) {
            if (pathTag == 1) {
                luaCallback();
            } else {
                pathTag = 1;
                changeMaskLayout();
                setVideoPath(pathList.get(pathTag));
                mBBVideoView.setPageTag(pathTag);
            }
        } else {
            luaCallback();
        }
    }

    /**
     * Stops the sound before posting and finishing, so onDestroy later finds no handle.
     */
    private void luaCallback() {
        if (soundHandler != -1) {
            VideoMediaPlayerUtil.getInstance().stopSound(soundHandler);
            soundHandler = -1;
        }
        if (mBBVideoView != null) {
            mBBVideoView.destroyDrawingCache();
        }
        // "1" is posted only here, after the last video completes.
        CallNative.postNotificationWithKeyAndValue("PLAY_MOVIE_CALLBACK", "GLOBAL_PLAY_MOVIE_OK", "1");
        finish();
        overridePendingTransition(BBResources.getIdentifier(VideoActivity.this, "fade_in", "anim"),
                BBResources.getIdentifier(VideoActivity.this, "fade_out", "anim"));
    }
}
