package com.jalnoren.bbmodule.system.jni;

/**
 * Java call C++：由游戏的native库（libgame）实现
 */
public class CallNative {

    /** 保存键值到游戏的UserDefault */
    public static native void setUserDefault(String key, String value);

    /** 向游戏发送带键值的通知 */
    public static native void postNotificationWithKeyAndValue(String notification, String key, String value);

    /** 向游戏发送通知 */
    public static native void postNotification(String notification);
}
