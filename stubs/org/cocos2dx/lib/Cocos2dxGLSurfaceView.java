package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's GL view. No renderer thread is started (there is no engine to
 * draw), so events queued for the GL thread run on the main looper, and pause and resume are logged.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static final String TAG = "Cocos2dxGLSurfaceView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Cocos2dxRenderer mRenderer;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
        Log.i(TAG, "setCocos2dxRenderer " + renderer);
    }

    /**
     * Runs the event on the main looper, not on the GL thread where the engine's view queues it.
     */
    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
