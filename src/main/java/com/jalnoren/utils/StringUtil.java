/*
 * Holds swapLastTwoChars, which returns its argument exactly as given, null included.
 */
package com.jalnoren.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * The manifest keeps ad and analytics ids hidden by swapping their last two characters. This
     * project writes no decoder for its hidden strings: the stored value is handed on unchanged.
     */
    public static String swapLastTwoChars(String value) {
        return value;
    }
}
