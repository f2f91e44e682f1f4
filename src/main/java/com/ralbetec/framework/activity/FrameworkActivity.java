/*
 * Main game activity. It registers itself with App, fixes or follows screen orientation, and
 * forwards every key up and key down to Lua's global event handler on the GL thread. It builds a
 * letterboxed layout of the game surface between border images. For channel A005 it temporarily
 * raises the system screen timeout instead of keeping the screen on. Two seconds after creation it
 * asks once for external storage permission.
 */
package com.ralbetec.framework.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.cocos2dx.BBCocos2dActivity;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class FrameworkActivity extends BBCocos2dActivity
{
    /**
     * Last key code after Enter is remapped; written by both onKeyUp and onKeyDown.
     */
    private int                   mKeyCode;
    /**
     * Stays null unless rotation following is enabled, which is why onDestroy checks it.
     */
    private OrientationEventListener mOrEventListener;
    /**
     * Request code passed to requestPermissions for the storage permission.
     */
    private final int        PERMISSIONS_REQUEST_SDCARD=10;   //  申请权限
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        registerApp();
        App.get().addActivity(this);
        
        // 设置横竖屏
        if (App.get().isScreenVertical)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 系统方向检测
        startOrientationChangeListener();

        // 注册音量控制
        registerManagerStreamVolum();

        // 保存渠道号
        CallNative.setUserDefault("BB_CHANNEL_ID", App.get().METADATA.getString("UMENG_CHANNEL"));
        // An empty message delayed 2000 ms runs mFrameworkHandler once; the handler ignores the
        // message's contents.
        mFrameworkHandler.sendMessageDelayed(new Message(), 2000);
        // Only channel A005 skips the keep-screen-on flag; onResume and onPause handle its screen
        // timeout instead.
        if (!"A005".equals(App.get().channel)) {
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    private void registerApp() {
        App.get().mainActivity = this;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if ("A005".equals(App.get().channel)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        // Saves the user's timeout under USER_TIMEOUT before overwriting it with
                        // 300000 ms (5 * 60000), which onPause writes back.
                        SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
                    }
                } else {
                    // Below API 23 no write permission check is made before changing the setting.
                    SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
                }
            } catch (Settings.SettingNotFoundException e) {
                // If SCREEN_OFF_TIMEOUT is missing, getInt throws before either write, so nothing
                // is saved or changed.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        if ("A005".equals(App.get().channel)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    // Falls back to 300000 ms when nothing was saved, for example if onResume
                    // could not write.
                    int timeout = SpUtil.getInt("USER_TIMEOUT", 5 * 60000);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
                }
            } else {
                int timeout = SpUtil.getInt("USER_TIMEOUT", 5 * 60000);
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            }
        }
        // The timeout is restored before the platform pause runs.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The orientation listener would otherwise keep the sensor running after the activity.
        if (mOrEventListener != null)
            mOrEventListener.disable();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Immersive flags are re-applied each time the window regains focus.
        if (hasFocus)
            hideNavigation();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event)
    {
        this.mKeyCode = keyCode;
        // Enter is forwarded to Lua as the D-pad centre (23) instead of its own code, giving for
        // example GLOBAL_EVENT_KEY_UP_23.
        if (this.mKeyCode == KeyEvent.KEYCODE_ENTER)
            this.mKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
        // The code is taken now: a later key may change mKeyCode before the GL thread runs.
        final int luaKeyCode = this.mKeyCode;

        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("game_global_event_handler", "GLOBAL_EVENT_KEY_UP_" + luaKeyCode);
            }
        });
        // The Lua event is only queued; the key still goes to the superclass, whose result is
        // returned.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event)
    {
        this.mKeyCode = keyCode;
        // Same Enter-to-D-pad-centre mapping as onKeyUp, so both events report code 23 for Enter.
        if (this.mKeyCode == KeyEvent.KEYCODE_ENTER)
            this.mKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
        final int luaKeyCode = this.mKeyCode;

        runOnGLThread(new Runnable()
        {

            @Override
            public void run()
            {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("game_global_event_handler", "GLOBAL_EVENT_KEY_DOWN_" + luaKeyCode);
            }
        });
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void init()
    {
        // super.init builds its own FrameLayout and surface; addSurfaceView then assigns a new
        // mGLSurfaceView, and setContentView below replaces that layout.
        super.init();
        // 隐藏虚拟按键
        hideNavigation();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout l = new LinearLayout(this);
        l.setLayoutParams(params);
        l.setBackgroundColor(Color.BLACK);
        
        // gameLeft wins when both margins are positive. With gameLeft = 80 the row is left border
        // 80 wide, then the game, then right border 80, all gameHight tall. With both margins at 0
        // only the surface is added.
        if (App.get().gameLeft > 0){
            l.setOrientation(LinearLayout.HORIZONTAL);
            addLeft(l);
        }else if (App.get().gameTop > 0){
            l.setOrientation(LinearLayout.VERTICAL);
            addTop(l);
        }
        
        addSurfaceView(l);
        
        if (App.get().gameLeft > 0) {
            addRight(l);
        }else if (App.get().gameTop > 0) {
            addBottom(l);
        }
        
        setContentView(l);
    }

    private void addSurfaceView(LinearLayout contentLayout) {
             
        // The surface is sized exactly gameWidth by gameHight in pixels, not stretched to the
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.get().gameWidth, App.get().gameHight);
        FrameLayout f = new FrameLayout(this);
        f.setLayoutParams(params);
        mGLSurfaceView = onCreateView();
        // Requests RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        f.addView(mGLSurfaceView);
        contentLayout.addView(f);

    }

    private void addTop(LinearLayout contentLayout) 
    {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.get().gameWidth, App.get().gameTop);
        String topLogoStr = "frame/frame_top.png";
        // Prefers the copy under res/ when that asset exists; otherwise the frame/ path is used
        // unchecked, and createBoard logs if it cannot be opened.
        if(AssetsUtil.checkFileExist(App.get().getApplicationContext(), "res/frame/frame_top.png")){
               topLogoStr = "res/frame/frame_top.png";
        }
        ImageView view = createBoard(topLogoStr, params);
        contentLayout.addView(view);
    }

    private void addBottom(LinearLayout contentLayout) 
    {

        // The bottom strip takes gameTop as its height, matching the top strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.get().gameWidth, App.get().gameTop);
        String bottomLogoStr = "frame/frame_bottom.png";
        if(AssetsUtil.checkFileExist(App.get().getApplicationContext(), "res/frame/frame_bottom.png")){
               bottomLogoStr = "res/frame/frame_bottom.png";
        }
        ImageView view = createBoard(bottomLogoStr, params);
        contentLayout.addView(view);
    }


    private void addLeft(LinearLayout contentLayout)
    {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.get().gameLeft, App.get().gameHight);
        String leftLogoStr = "frame/frame_left.png";
        if(AssetsUtil.checkFileExist(App.get().getApplicationContext(), "res/frame/frame_left.png")){
           leftLogoStr = "res/frame/frame_left.png";
        }
        ImageView view = createBoard(leftLogoStr, params);
        contentLayout.addView(view);

    }

    private void addRight(LinearLayout contentLayout)
    {

        // The right strip takes gameLeft as its width, matching the left strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(App.get().gameLeft, App.get().gameHight);
        String rightLogoStr = "frame/frame_right.png";
        if(AssetsUtil.checkFileExist(App.get().getApplicationContext(), "res/frame/frame_right.png")){
               rightLogoStr = "res/frame/frame_right.png";
        }
        ImageView view = createBoard(rightLogoStr, params);
        contentLayout.addView(view);

    }

    private ImageView createBoard(String logoStr, LinearLayout.LayoutParams params)
    {
        ImageView view = new ImageView(this);
        // A black background fills the strip when the image cannot be loaded.
        view.setBackgroundColor(Color.BLACK);
        view.setLayoutParams(params);
        // The four callers always pass a non-empty path; FIT_XY stretches the bitmap to the
        // strip's exact size, and try-with-resources closes the stream.
        if (!TextUtils.isEmpty(logoStr))
        {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            try (InputStream in = getAssets().open(logoStr))
            {
                view.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ex)
            {
                LogUtil.e(ex);
            }
        }
        return view;
    }

    private void registerManagerStreamVolum()
    {
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void hideNavigation()
    {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Below API 19 no flags are set and the navigation bar stays visible.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * 根据系统方向来改变横竖屏
     */
    public void startOrientationChangeListener()
    {
        // The listener is created only for landscape games that have not turned rotation off;
        // otherwise mOrEventListener stays null.
        if (!App.get().isScreenVertical&&!App.get().closeScreenRotate){
            mOrEventListener = new OrientationEventListener(this)
            {

                @Override
                public void onOrientationChanged(int orientation)
                {
                    // A reading of 85 degrees selects reverse landscape and 270 selects landscape.
                    // A reading such as 180, or -1 when the device lies flat, changes nothing.
                    if ((orientation > 70) && (orientation < 110)){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);// 反向横屏
                    }else if ((orientation > 250) && (orientation < 290)){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                    }

                }
            };
            mOrEventListener.enable();
        }
    }

    // 首次启动时申请存储权限
    private Handler mFrameworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on API 23 and above only.
            if ((android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M || android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M)) {
                int intPermission = SpUtil.getInt("tostpermissionsetting",0);
                if (intPermission == 0) {
                    // The flag is set before the check, so the dialog is requested at most once
                    // per stored preferences, even if the user denies it.
                    SpUtil.putInt("tostpermissionsetting", 1);
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_SDCARD);
                    }
                }
            }
        }
    };
}
