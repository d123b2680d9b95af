package com.app.controller;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * App-wide actions: navigation, start-up requests, location, exit.
 */
public class AppController {
    private static class InstanceHolder {
        private static final AppController INSTANCE = new AppController();
    }

    private final UserController userController = new UserController();
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private AppController() {
    }

    public static AppController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UserController getUserController() {
        return userController;
    }

    // POST 表单到服务器（AppConfig.apiUrl + path），答复 JSON 解析为 type；未到达服务器或答复无法解析时结果为 null
    public <T> void post(String path, Map<String, String> params, final Class<T> type, final RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request = new Request.Builder().url(RuntimeData.getInstance().getAppConfig().apiUrl + path)
                .post(body.build()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T result = null;
                try {
                    if (response.isSuccessful()) {
                        result = JSON.parseObject(response.body().string(), type);
                    }
                } catch (RuntimeException e) {
                    result = null;
                } finally {
                    response.close();
                }
                if (callback != null) callback.deliver(result);
            }
        });
    }

    // 打开页面，form 放入 intent；requestCode > -1 时等待结果
    public void goTo(Activity activity, Class<? extends Activity> clazz, Form form, boolean newTask, int requestCode) {
    }

    // 打开页面，附带字符串参数
    public void goTo(Class<? extends Activity> clazz, String str) {
    }

    public void goToForResult(Class<? extends Activity> clazz, Form form, int requestCode) {
    }

    public void goToForResult(Class<? extends Activity> clazz, int requestCode) {
    }

    public void goToForResult(Class<? extends Activity> clazz, String str, int requestCode) {
    }

    // 取出 goTo 放入的 form
    public <T> T getParam(Intent intent) {
        return null;
    }

    // 取出 goTo 放入的字符串参数
    public String getParamStr(Intent intent) {
        return null;
    }

    // 请求启动配置
    public void requestStartConfig(RequestDataCallback<GeneralResultP> callback) {
    }

    // 请求协议地址
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
    }

    // 请求一个上报地址（消息回执）：GET 该地址，答复解析为 GeneralResultP；未到达服务器或无法解析时为 null
    public void requestReport(String url, final RequestDataCallback<GeneralResultP> callback) {
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                GeneralResultP result = null;
                try {
                    if (response.isSuccessful()) {
                        result = JSON.parseObject(response.body().string(), GeneralResultP.class);
                    }
                } catch (IOException | RuntimeException e) {
                    result = null;
                } finally {
                    response.close();
                }
                callback.deliver(result);
            }
        });
    }

    // 取一次定位，callback 可为 null
    public void requestLocation(RequestDataCallback<Location> callback) {
    }

    // 打开系统网络设置
    public void openNetworkSettings() {
    }

    // 应用被系统回收后重启
    public void restartApp(Activity activity) {
    }

    // 关闭所有页面
    public void exitApp() {
    }
}
