package com.app.util;

/**
 * Paths of the page templates.
 */
public class WeexUtil {

    // 模板 js 目录
    public static String getWeexJsPath() {
        return null;
    }
}
