/*
 * A surface-backed video view that plays one MediaPlayer at a time from assets, from a path or
 * URL, or from a file descriptor, and also serves as the control target of a MediaController. Each
 * setVideo* call first goes through newPlayer, which releases the previous player and decides
 * whether the new one should start by itself. It then calls openPlayer, which prepares
 * synchronously, records the video size for measuring and starts playback if asked to. The
 * completion listener replays from the start until mPlayCount plays are done, then passes on to
 * the outer listener. Surface callbacks attach or detach the display, so a source may be set
 * before or after the surface exists.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.jalnoren.utils.LogUtil;

import java.io.FileInputStream;

/**
 * 视频播放控件：可播放assets、文件路径与data目录下的视频，按次数循环播放
 */
public class BBVideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {

    /** 播放结束回调 */
    public interface PlayerViewCallback {
        void onPlayFinish();
    }

    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaController mMediaController;
    private SurfaceHolder mSurfaceHolder;
    /** "0"：保持视频比例；其他：拉伸到控件大小 */
    private String mScaleMode = "0";
    /**
     * Total number of times one video is played before the outer completion listener runs; 1 means
     * no replay.
     */
    private int mPlayCount = 1;
    /**
     * Completed plays so far. Only setPageTag resets it; a new source set without that call
     * continues the old count.
     */
    private int mPlayedCount;
    /** 多个视频切换时，新视频接着播放 */
    private boolean mMoreThanOne;
    /**
     * True only between a successful prepare and the next release; every MediaPlayerControl method
     * checks it before touching mMediaPlayer.
     */
    private boolean mPrepared;
    /**
     * Start request that outlives preparation: start() sets it, pause() clears it, and newPlayer
     * recomputes it for each new source.
     */
    private boolean mStartWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;

    public BBVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** 播放assets下的视频 */
    public void setVideoAssetsPath(String path) {
        // newPlayer runs before anything can fail, so the previous player is already released even
        // if opening this asset throws.
        MediaPlayer player = newPlayer();
        try {
            AssetFileDescriptor afd = getContext().getAssets().openFd(path);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            openPlayer(player);
        } catch (Exception e) {
            // Failures are only logged. The new player stays in mMediaPlayer unprepared, so the
            // control methods treat it as not ready.
            LogUtil.e(e);
        }
    }

    /** 播放文件路径或网址 */
    public void setVideoPath(String path) {
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(path);
            openPlayer(player);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /** 播放本应用data目录下的视频（以文件描述符交给播放器） */
    public void setVideoDataPath(String path) {
        MediaPlayer player = newPlayer();
        try {
            FileInputStream in = new FileInputStream(path);
            player.setDataSource(in.getFD());
            in.close();
            openPlayer(player);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private MediaPlayer newPlayer() {
        // Captures whether the old video was playing or waiting to start, before release() drops
        // that state.
        boolean playing = mStartWhenPrepared || isPlaying();
        release();
        // The new player starts by itself only when setMoreThanOne() was called and the old video
        // was playing or pending. Switching clips mid-play therefore keeps playing, while a view
        // without that flag waits for start().
        mStartWhenPrepared = mMoreThanOne && playing;
        mMediaPlayer = new MediaPlayer();
        return mMediaPlayer;
    }

    private void openPlayer(MediaPlayer player) throws Exception {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayedCount++;
                // With mPlayCount 3, completions 1 and 2 rewind and restart, and the third reaches
                // the outer listener. With a count of 0 or 1, the first completion reaches it.
                if (mPlayedCount < mPlayCount) {
                    mp.seekTo(0);
                    mp.start();
                } else if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        // With no surface yet, the display is attached later in surfaceCreated.
        if (mSurfaceHolder != null) {
            player.setDisplay(mSurfaceHolder);
        }
        // prepare() blocks until the source is ready. If it throws, mPrepared stays false and the
        // exception goes to the setVideo* caller's catch.
        player.prepare();
        mPrepared = true;
        mVideoWidth = player.getVideoWidth();
        mVideoHeight = player.getVideoHeight();
        // Re-measures now that the video size is known, so that onMeasure can keep the aspect
        // ratio.
        requestLayout();
        if (mStartWhenPrepared) {
            player.start();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public void setScaleMode(String scaleMode) {
        mScaleMode = scaleMode;
        requestLayout();
    }

    public void setPlayCount(int playCount) {
        mPlayCount = playCount;
    }

    public void setMoreThanOne() {
        mMoreThanOne = true;
    }

    /** 切换到另一个视频页，重新计数 */
    public void setPageTag(int pageTag) {
        mPlayedCount = 0;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        mMediaController.setAnchorView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The controller's buttons are enabled only once a video is prepared, and the
            // controller is shown on every touch down.
            mMediaController.setEnabled(mPrepared);
            mMediaController.show();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size the spec offers, or from the video size when the spec is
        // unspecified.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if ("0".equals(mScaleMode) && mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios by cross-multiplying instead of dividing. A 1920x1080 video
            // in a 1000x1000 space gives 1920*1000 > 1000*1080, so height shrinks to
            // 1000*1080/1920 = 562 and width stays 1000; a taller video shrinks the width instead.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach frees the player; a later setVideo* call creates a fresh one.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void start() {
        
        // Before preparation this only records the request, and openPlayer starts the video once
        // it is prepared.
        if (mPrepared) {
            mMediaPlayer.start();
        }
        mStartWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress is not tracked: a prepared video reports itself fully buffered.
        return mPrepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mPrepared ? mMediaPlayer.getAudioSessionId() : 0;
    }
}
