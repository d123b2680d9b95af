/*
 * Bean for one push frame whose messages stay untyped until they are read; getMessages picks the
 * element class from model.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * One push frame as parsed by fastjson: {"model":"chat","error_code":0,"report_url":"...","messages":[...]}.
 */
public class MessageP {
    private String model;
    private int error_code;
    private String report_url;
    private Object messages;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    // 消息列表，按 model 转为 List<Chat>（"chat"）或 List<PushShare>（"share"）；其他 model 原样
    public Object getMessages() {
        // Only "chat" and "share" map to a class. Model "chat" with messages [{"id":"7"}] yields a
        // one-item List<Chat>, while model "ping", or a messages value that is not a JSONArray,
        // comes back as stored. The conversion runs on each call and leaves the field unchanged.
        Class<?> type = "chat".equals(model) ? Chat.class : "share".equals(model) ? PushShare.class : null;
        if (type != null && messages instanceof JSONArray) {
            return ((JSONArray) messages).toJavaList(type);
        }
        return messages;
    }

    public void setMessages(Object messages) {
        this.messages = messages;
    }
}
