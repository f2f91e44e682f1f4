/*
 * Sends camera requests to a plugin that the plugin manager looks up by the class-name string
 * com.jalnoren.bbmodule.plugin.camera.PluginCamera, and calls the plugin method of the same name
 * by reflection. Every static method follows the same two-level guard. The outer catch covers a
 * failing manager lookup, the inner catch covers the reflective call, and a null plugin skips the
 * call with nothing logged. No state is kept between calls. Queries fall back to false or -1 and
 * commands do nothing when the plugin is absent or the call throws.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.ReflectUtil;

/**
 * All members are static and read no fields, so callers use the class without an instance.
 */
public class CameraBo extends BaseBo
{
    public static boolean hasCamera()
    {
        // Starts as false, so an absent plugin, a throwing lookup, a failed call and a null result
        // all report false. Only a plugin returning Boolean true yields true.
        Boolean value = false;

        try
        {
            // The plugin is found by a class name held in a string, so renaming or moving that
            // class breaks this lookup without any compile error.
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    // The method name string must match the plugin's method name exactly, and the
                    // empty Object[] requests a call with no arguments.
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "hasCamera", new Object[] {});
                    // This only filters null. A non-Boolean result throws ClassCastException on
                    // the cast below into the catch and leaves value false.
                    if (valueObject != null)
                    {
                        value = (Boolean) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]hasCamera() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            // Reached only when BBPluginManager.get() or getPlugin throws. Reflection failures are
            // already absorbed by the inner catch and do not arrive here.
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return value;
    }

    public static boolean canSwitchCamera()
    {
        // Same pattern as hasCamera: the result is false unless the plugin returns Boolean true.
        Boolean value = false;

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "canSwitchCamera", new Object[] {});
                    if (valueObject != null)
                    {
                        value = (Boolean) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]canSwitchCamera() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return value;
    }

    public static void switchCamera(int position)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    // position is autoboxed to an Integer inside the Object[]. Any value the
                    // plugin method returns is discarded, so the caller gets no sign that the
                    // switch took effect.
                    ReflectUtil.invokeMethod(plugin, "switchCamera", new Object[] {position});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]switchCamera() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    public static int getCamarePosition()
    {
        // -1 is returned when the plugin is absent, the lookup or call throws, or the plugin
        // returns null. A returned Integer is unboxed on return, so a plugin result of 1 comes
        // back as 1.
        Integer value = -1;

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "getCamarePosition", new Object[] {});
                    if (valueObject != null)
                    {
                        value = (Integer) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]getCamarePosition() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return value;
    }

    public static boolean isCameraOpen()
    {
        // Every failure path leaves false, so a false result cannot be told apart from a missing
        // or failing plugin.
        Boolean value = false;

        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    Object valueObject = ReflectUtil.invokeMethod(plugin, "isCameraOpen", new Object[] {});
                    if (valueObject != null)
                    {
                        value = (Boolean) valueObject;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]isCameraOpen() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return value;
    }

    public static void openCamera(int position, int fnSuccess, int fnFail)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    // The three ints are boxed and passed in the order position, fnSuccess,
                    // fnFail. This class never reads fnSuccess or fnFail and only forwards them.
                    ReflectUtil.invokeMethod(plugin, "openCamera", new Object[] { position, fnSuccess, fnFail });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]openCamera() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void closeCamera()
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    // Takes no arguments and returns nothing. A failure is only printed to stderr,
                    // so the caller cannot tell whether the close happened.
                    ReflectUtil.invokeMethod(plugin, "closeCamera", new Object[] {});
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]closeCamera() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void photograph(int fnSuccess, int fnFail, String path)
    {
        try
        {
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.camera.PluginCamera");
            if (plugin != null)
            {
                try
                {
                    // The order here is fnSuccess, fnFail, path, whereas openCamera puts position
                    // first. path is placed in the array as given, including null.
                    ReflectUtil.invokeMethod(plugin, "photograph", new Object[] { fnSuccess, fnFail, path });
                } catch (Exception e)
                {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]photograph() reflect fail!");
                }
            }
        } catch (Exception e)
        {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }
}
