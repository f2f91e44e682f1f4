/*
 * Locale and density helpers that read the current default locale and App's display metrics.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.util.Locale;

/**
 * 界面工具类
 */
public class UIUtil {

    /**
     * 系统语言：简体中文为zh，繁体中文为zht，其他为语言代码
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Only zh with TW, HK or MO becomes zht; zh with any other country, or none, stays zh.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zht";
            }
        }
        return language;
    }

    public static int px2Dip(int px) {
        float density = App.get().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for positive values: 3 px at density 2.0 gives
        // 1.5 + 0.5, which is 2.
        return (int) (px / density + 0.5f);
    }
}
