package com.ralbetec.framework.activity;

import static com.jalnoren.test.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.plugin.manager.AdaptionBo;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectLuaCallerUtil;
import com.ralbetec.jalnoren.packagename.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** The game activity as Android drives it: screen, calls, keys, timeout, permission, and the Lua calls. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityEventsTest {

    private App app;

    @Before
    public void setUp() {
        app = App.get();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers, which are dispatched on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callState(int state) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast so a receiver that reads it sees the
        // new state.
        shadowOf(tm).setCallState(state);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    private int gameReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Matching by prefix also counts inner and anonymous receiver classes of that
            // activity.
            count += wrapper.getBroadcastReceiver().getClass().getName().startsWith("com.jalnoren.cocos2dx.BBCocos2dActivity") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void screenAndCallEventsPauseAndResumeTheGameAndThePlugins() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        controller.windowFocusChanged(true);
        // Clearing after setup leaves only the log lines the events below cause.
        ShadowLog.clear();

        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_USER_PRESENT);
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        // Screen off and a ringing call each pause the surface, and user present and an idle call
        // each resume it.
        assertEquals("[onPause, onResume, onPause, onResume]", logs("Cocos2dxGLSurfaceView").toString());
        assertEquals("[onPause Main, onResume Main, onPause Main, onResume Main]", logs("TCAgent").toString());

        controller.windowFocusChanged(false);
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_USER_PRESENT);
        // Without window focus the screen-off still pauses, as the fifth line, but user present
        // adds no resume.
        assertEquals("onPause", logs("Cocos2dxGLSurfaceView").get(4));
        assertEquals(5, logs("Cocos2dxGLSurfaceView").size());

        // The activity registers four receivers and unregisters all of them by the time it is
        // destroyed.
        assertEquals(4, gameReceivers());
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(0, gameReceivers());
    }

    @Test
    public void pluginsHearEachResumeAndPauseOnce() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        callState(TelephonyManager.CALL_STATE_IDLE);
        controller.pause();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // The idle call state after setup and the screen-off after pause add no extra resume or
        // pause lines.
        assertEquals("[init talkingdata-app-id A001, onResume Main, onPause Main]", logs("TCAgent").toString());
    }

    @Test
    public void keysReachLuaOnTheGlThreadWithEnterAs23() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Key events are only queued; nothing reaches Lua until the main looper is idled.
        assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // MENU arrives as 82, its own key code, but ENTER, code 66, arrives as 23, the DPAD_CENTER
        // code.
        assertEquals("[callLuaGlobalFunctionWithString game_global_event_handler GLOBAL_EVENT_KEY_DOWN_82, "
                + "callLuaGlobalFunctionWithString game_global_event_handler GLOBAL_EVENT_KEY_UP_23]",
                logs("Cocos2dxLuaJavaBridge").toString());
    }

    @Test
    public void theOrientationListenerStopsWithTheGame() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // With an accelerometer present the activity registers one listener and removes it on
        // destroy.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void channelA005SwapsTheScreenTimeoutInsteadOfKeepingTheScreenOn() {
        Main other = Robolectric.buildActivity(Main.class).setup().get();
        // Built before the channel is changed, this activity keeps the screen on.
        assertTrue((other.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        app.channel = "A005";
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        assertFalse((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Channel A005 drops the keep-screen-on flag and writes a 300000 ms timeout, then puts
        // back the 15000 ms value on pause.
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        controller.pause();
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void storagePermissionIsAskedOnceTwoSecondsAfterStart() {
        Main first = Robolectric.buildActivity(Main.class).setup().get();
        assertNull(shadowOf(first).getLastRequestedPermission());
        // The request appears only once the looper has advanced two seconds, with request code 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(10, shadowOf(first).getLastRequestedPermission().requestCode);

        Main second = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // A second activity in the same app gets no request, so the question is asked once.
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void luaCallsRunOnTheGlThread() {
        Robolectric.buildActivity(Main.class).setup();
        // Both calls are queued and reach the bridge in call order only after idling; a global
        // call goes to game_global_event_handler.
        ReflectLuaCallerUtil.callLuaFunctionV_IS(7, "done");
        ReflectLuaCallerUtil.callGlobalLuaFunctionV_AS("GLOBAL_EVENT_BACK");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[callLuaFunctionWithString 7 done, callLuaGlobalFunctionWithString game_global_event_handler GLOBAL_EVENT_BACK]",
                logs("Cocos2dxLuaJavaBridge").toString());
    }

    @Test
    public void aFacadeWithoutItsPluginReturnsItsDefault() {
        Robolectric.buildActivity(Main.class).setup();
        // With its plugin absent this facade returns an empty string.
        assertEquals("", AdaptionBo.getThirdAdControl());
    }
}
