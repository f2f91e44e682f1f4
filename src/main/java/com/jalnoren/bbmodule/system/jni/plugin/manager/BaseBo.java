package com.jalnoren.bbmodule.system.jni.plugin.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * C++ call java
 */
public class BaseBo {

    // 存放盒子图片的key和路径
    public static Map<String, String> boxPicsMap = new HashMap<String, String>();
    // 存放资源路径的Map
    public static Map<String, String> dirMap = new HashMap<String, String>();
}
