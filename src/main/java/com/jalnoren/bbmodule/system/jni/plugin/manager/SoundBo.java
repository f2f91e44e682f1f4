/*
 * Static facade over a sound plugin: plays a sound and gets back an id for it, pauses, resumes,
 * stops or changes the volume of one sound by that id or of all sounds at once, and reads a
 * sound's duration. Each method looks up the plugin by class name through BBPluginManager and
 * calls it by name through ReflectUtil, printing and swallowing every failure. The id returned by
 * playSound is the key later passed to pauseSound, resumeSound, stopSound and changeAudioVolume;
 * this class stores none of them, so the caller has to keep it. startMuteListen, isMuteListen and
 * stopMuteListen make no plugin call at all.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * 音乐播放插件
 */
public class SoundBo extends BaseBo {

    public static int playSound(String sound, boolean isLoop) {
        // -1 is the id returned when the plugin is missing, the call throws, it returns null, or
        // it returns something other than an Integer (the cast throws inside the inner try).
        int audioId = -1;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    Object audioIdObject = ReflectUtil.invokeMethod(plugin, "playSound", sound, isLoop);
                    if (null != audioIdObject) {
                        audioId = (Integer) audioIdObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]playSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return audioId;
    }

    /**
     * audioId is forwarded unchanged; a -1 from a failed playSound is not rejected here and
     * reaches the plugin as is.
     */
    public static void pauseSound(int audioId) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "pauseSound", audioId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]pauseSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void resumeSound(int audioId) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "resumeSound", audioId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]resumeSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void stopSound(int audioId) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopSound", audioId);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]stopSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Acts on all sounds without an id, so it also reaches sounds whose ids the caller no longer
     * holds.
     */
    public static void stopAllSound() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "stopAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]stopAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void resumeAllSound() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "resumeAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]resumeAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void pauseAllSound() {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "pauseAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]pauseAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static float soundDuration(String sound) {
        // Defaults to 0f, not the -1 used by RecordBo's duration wrapper, so a failed lookup and a
        // zero-length sound give the same answer.
        float duration = 0f;
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    // Calls the plugin method "getSoundDuration", whose name differs from this
                    // wrapper's. Its answer must be a Float: 3.2f passes straight through, while a
                    // Long answer makes the cast throw ClassCastException and leaves 0f.
                    Object durationObject = ReflectUtil.invokeMethod(plugin, "getSoundDuration", sound);
                    if (null != durationObject) {
                        duration = (Float) durationObject;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]getSoundDuration() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * volume is forwarded as a float with no clamping, so its valid range is set by the plugin,
     * not here.
     */
    public static void changeAudioVolume(int audioId, float volume) {
        try {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.sound.PluginSound");
            if (null != plugin) {
                try {
                    ReflectUtil.invokeMethod(plugin, "changeAudioVolume", audioId, volume);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]changeAudioVolume() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Empty body: no plugin is consulted, so the call has no effect.
     */
    public static void startMuteListen() {
    }

    public static boolean isMuteListen() {
        // Returns true on every call without consulting any plugin, the opposite of
        // RecordBo.isMuteListen, which defaults to false.
        boolean muteListen = true;

        return muteListen;
    }

    /**
     * Empty like startMuteListen, so it does nothing and leaves isMuteListen still returning true.
     */
    public static void stopMuteListen() {
    }

}
