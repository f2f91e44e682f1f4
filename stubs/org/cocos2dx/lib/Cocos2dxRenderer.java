package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Cocos2d-x engine's renderer: the engine draws nothing here, the calls are logged.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "Cocos2dxRenderer";

    /**
     * Only logs; the engine's renderer calls native code to set up and draw.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Log.v(TAG, "onDrawFrame");
    }
}
