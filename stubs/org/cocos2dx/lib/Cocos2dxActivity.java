package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project). It keeps
 * the members the game's Java side uses: the GL view field, init() from onCreate, the GL view paused
 * and resumed with the activity, and runOnGLThread.
 */
public class Cocos2dxActivity extends Activity {

    private static final String TAG = "Cocos2dxActivity";

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Builds only the frame and the GL view; the engine's init also adds a Cocos2dxEditText for
     * text input.
     */
    public void init() {
        FrameLayout framelayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        framelayout.addView(mGLSurfaceView);
        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        setContentView(framelayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public boolean isAndroidEmulator() {
        String product = Build.PRODUCT;
        boolean emulator = product != null && (product.contains("sdk") || product.contains("emulator"));
        Log.i(TAG, "isAndroidEmulator " + emulator);
        return emulator;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        mGLSurfaceView.onPause();
        super.onPause();
    }
}
