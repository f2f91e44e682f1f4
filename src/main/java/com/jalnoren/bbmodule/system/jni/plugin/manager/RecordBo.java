/*
 * Static facade over a recording plugin: starts and stops recording and playback of recordings,
 * reports whether recording is possible, a recording's duration and the average power, and starts
 * or stops a listen mode. Each method looks up the plugin by class name through BBPluginManager
 * and calls it by method name through ReflectUtil. Getters fall back to a fixed default (false, -1
 * or 0) when the plugin is missing, the call throws, or it returns null, so a caller cannot tell
 * "no plugin" from a real false or zero answer. Every failure is printed and swallowed. The class
 * holds no state, so keeping start and stop calls paired is up to the caller and the plugin.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 录音插件
 */
public class RecordBo extends BaseBo {
    /**
     * Defaults to false. The explicit null check before the Boolean cast keeps a null answer away
     * from unboxing, where it would throw and be logged as a failure instead of quietly giving
     * false.
     */
    public static boolean canRecord() {
        boolean canRecord = false;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    Object canRecordObject = ReflectUtil.invokeMethod(plugin,
                            "canRecord");
                    if (null != canRecordObject) {
                        canRecord = (Boolean) canRecordObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]canRecord() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return canRecord;
    }

    /**
     * Passes six arguments in this exact order: the save path, the two int callback values, then
     * tempo, pitch and rate as floats. None is checked here, so their valid ranges are whatever
     * the plugin accepts.
     */
    public static void startRecord(String savePath, int callbackFuncSuccess,
                                   int callbackFuncFail,float tempo,float pitch,float rate) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "startRecord", savePath,
                            callbackFuncSuccess, callbackFuncFail, tempo,pitch,rate);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]startRecord() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopRecord() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopRecord");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]stopRecord() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * recordPath is handed over as given, with no existence or null check in this wrapper.
     */
    public static void playRecord(String recordPath) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "playRecord", recordPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]playRecord() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopPlayRecord() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopPlayRecord");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]stopPlayRecord() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static float getEasyRecordSoundDuration(String path) {
        // -1 marks "no duration": the plugin is missing, the call threw, or it returned null.
        float recordDuration = -1;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    Object recordDurationObject = ReflectUtil.invokeMethod(plugin, "getEasyRecordSoundDuration", path);
                    if (null != recordDurationObject) {
                        // The plugin's answer must be a Long. It is unboxed and widened to float,
                        // so 2500L becomes 2500.0f. An Integer or Float answer makes the cast
                        // throw ClassCastException, which the inner catch logs, and -1 is left in
                        // place.
                        recordDuration = (Long) recordDurationObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]getEasyRecordSoundDuration() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return recordDuration;
    }

    public static float recordAveragePower() {
        // Defaults to 0 rather than the -1 used for durations, so a missing plugin reads the same
        // as a zero level. The answer must be a Float; a Double would make the cast throw and
        // leave 0.
        float recordPower = 0;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    Object recordPowerObject = ReflectUtil.invokeMethod(plugin,
                            "recordAveragePower");
                    if (null != recordPowerObject) {
                        recordPower = (Float) recordPowerObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]recordAveragePower() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return recordPower;
    }

    /**
     * Starts the plugin's listen mode with no arguments. This class keeps no flag for it, so
     * isMuteListen always asks the plugin.
     */
    public static void startMuteListen() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "startMuteListen");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]startMuteListen() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static boolean isMuteListen() {
        // Defaults to false, with the same null guard as canRecord, so an absent plugin reports
        // that listening is off.
        boolean muteRecordListen = false;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    Object muteRecordListenObject = ReflectUtil.invokeMethod(plugin,
                            "isMuteListen");
                    if (null != muteRecordListenObject) {
                        muteRecordListen = (Boolean) muteRecordListenObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]isMuteListen() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return muteRecordListen;
    }

    /**
     * Forwards a no-argument call; what the plugin changes in its listening is not decided here.
     */
    public static void onlyMicVolumeListen() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "onlyMicVolumeListen");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]onlyMicVolumeListen() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Stops the listen mode started by startMuteListen; calling it without a prior start is simply
     * forwarded, because nothing here tracks the state.
     */
    public static void stopMuteListen() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.record.PluginRecord");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopMuteListen");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Recorder]stopMuteListen() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
