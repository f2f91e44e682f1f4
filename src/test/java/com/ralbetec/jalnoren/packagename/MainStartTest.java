/*
 * Starts Main the way a home-screen tap does, under Robolectric with ShadowCallNative in place,
 * and then checks three results of that start. Every name in PLUGINS must be registered with
 * BBPluginManager. The content view must be a LinearLayout of a left ImageView, the game
 * FrameLayout holding the Cocos2dxGLSurfaceView, and a right ImageView, each sized from App's
 * gameLeft, gameWidth and gameHight. The channel A001 must be recorded in
 * ShadowCallNative.userDefaults under BB_CHANNEL_ID. The printed lines report the sizes and each
 * plugin's status before any assert can stop the run.
 */
package com.ralbetec.jalnoren.packagename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.test.ShadowCallNative;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game shell as the launcher starts it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCallNative.class)
public class MainStartTest {

    /**
     * Fully qualified class names are compared as they stand with what checkPluginIsExist knows,
     * so moving or renaming a plugin class means changing its entry here.
     */
    private static final String[] PLUGINS = {
            "com.jalnoren.bbmodule.plugin.admob.PluginAdmob",
            "com.jalnoren.bbmodule.plugin.googleanalytics.PluginGoogleAnalytics",
            "com.jalnoren.bbmodule.plugin.sound.PluginSound",
            "com.jalnoren.bbmodule.plugin.talkingdata.PluginTalkingData",
            "com.jalnoren.bbmodule.plugin.videoview.PluginVideoView",
            "com.jalnoren.bbmodule.plugin.webview.PluginWebView"};

    @Test
    public void launcherStartsMainWithPluginsAndGameArea() {
        // An explicit class name plus ACTION_MAIN and CATEGORY_LAUNCHER gives Main the same intent
        // a launcher tap would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralbetec.jalnoren.packagename", Main.class.getName());
        Main main = Robolectric.buildActivity(Main.class, launcher).create().start().resume().get();
        App app = App.get();

        System.out.println("Main started: screen " + app.screenWidth + "x" + app.screenHight
                + ", design " + app.baseWidth + "x" + app.baseHeight + ", game area " + app.gameWidth + "x" + app.gameHight
                + " at left " + app.gameLeft + " top " + app.gameTop + ", channel " + app.channel);
        for (String plugin : PLUGINS) {
            boolean registered = BBPluginManager.get().checkPluginIsExist(plugin);
            System.out.println("plugin " + plugin + (registered ? " registered" : " MISSING"));
            // The plugin name is the failure message, so a failing run names the plugin that is
            // missing.
            assertTrue(plugin, registered);
        }

        LinearLayout content = (LinearLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, content.getChildCount());
        // The side borders must have nonzero width, so the default Robolectric screen has to leave
        // room beside the game area.
        assertTrue(app.gameLeft > 0);
        ImageView left = (ImageView) content.getChildAt(0);
        FrameLayout game = (FrameLayout) content.getChildAt(1);
        ImageView right = (ImageView) content.getChildAt(2);
        // Both borders take gameLeft as their width, so the left and right borders are always
        // equal.
        assertEquals(app.gameLeft, left.getLayoutParams().width);
        assertEquals(app.gameWidth, game.getLayoutParams().width);
        assertEquals(app.gameHight, game.getLayoutParams().height);
        assertEquals(app.gameLeft, right.getLayoutParams().width);
        assertTrue(game.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        System.out.println("content: border " + app.gameLeft + ", game view " + app.gameWidth + "x" + app.gameHight
                + ", border " + app.gameLeft);

        assertEquals("A001", ShadowCallNative.userDefaults.get("BB_CHANNEL_ID"));
    }
}
