// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps the page, session and custom events in
// memory ("pageStart:<page>", "pageEnd:<page>", "resume:<class>", "pause:<class>", "event:<id>=<value>"), queryable.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    private static synchronized void add(String event) {
        EVENTS.add(event);
    }

    // 记录的事件（副本）
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    // 页面开始
    public static void onPageStart(String pageName) {
        add("pageStart:" + pageName);
    }

    // 页面结束
    public static void onPageEnd(String pageName) {
        add("pageEnd:" + pageName);
    }

    // 页面进入前台（会话开始）
    public static void onResume(Context context) {
        add("resume:" + context.getClass().getName());
    }

    // 页面离开前台（会话暂停）
    public static void onPause(Context context) {
        add("pause:" + context.getClass().getName());
    }

    // 自定义事件
    public static void onEvent(Context context, String eventId, String value) {
        add("event:" + eventId + "=" + value);
    }
}
