/*
 * A video view that ignores the video's size and aspect ratio and takes whatever size the parent's
 * measure specs offer; under an unspecified spec it measures zero.
 */
package com.jalnoren.widgets;

import android.content.Context;

/**
 * 填满父布局的视频播放控件
 */
public class BBFullScreenVideoView extends BBVideoView {

    public BBFullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
