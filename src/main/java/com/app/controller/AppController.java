/*
 * Holds app-wide actions behind a lazily created singleton: opening pages, HTTP requests to the
 * app server, one-shot location and closing the app. Requests go through post (form body to apiUrl
 * plus a path) or requestReport (GET of a full address). Both end in enqueue, which parses the
 * JSON answer into the requested class and hands it, or null, to a RequestDataCallback. Navigation
 * puts a Form or a string into the intent under fixed keys, which getParam and getParamStr read
 * back. The current activity, settings, session, user and location are all shared through
 * RuntimeData.
 */
package com.app.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * App-wide actions: navigation, start-up requests, location, exit.
 */
public class AppController {
    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final AppController INSTANCE = new AppController();
    }

    // intent 中 form / 字符串参数的键
    private static final String PARAM = "param";
    private static final String PARAM_STR = "str";

    private final UserController userController = new UserController();
    /**
     * One client is shared by every request, each with 10-second connect and read timeouts, so a
     * server that stays silent ends in onFailure and the callback gets null.
     */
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

    // POST 表单到服务器（AppConfig.apiUrl + path），答复 JSON 解析为 type；未到达服务器（或地址未设置）时结果为 null，
    // 服务器答复 HTTP 错误时 GeneralResultP 类结果带该错误码
    public <T> void post(String path, Map<String, String> params, final Class<T> type, final RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field rather than being dropped, so the server
                // always sees every key.
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // If the joined address is not a valid HTTP(S) URL, parse returns null and the callback
        // gets null without any network call.
        HttpUrl url = HttpUrl.parse(RuntimeData.getInstance().getAppConfig().apiUrl + path);
        if (url == null) {
            if (callback != null) callback.deliver(null);
            return;
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), type, callback);
    }

    // 发出请求：答复 JSON 解析为 type 交给 callback；未到达服务器或答复读不出时为 null，HTTP 错误时 GeneralResultP 类结果带该错误码
    private <T> void enqueue(Request request, final Class<T> type, final RequestDataCallback<T> callback) {
        // The callbacks run on OkHttp's worker thread, not the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                try {
                    if (response.isSuccessful()) {
                        // Any 2xx answer is parsed straight into type. A body that fastjson cannot
                        // parse throws and ends as a null result.
                        result = JSON.parseObject(response.body().string(), type);
                    } else if (GeneralResultP.class.isAssignableFrom(type)) {
                        GeneralResultP error = (GeneralResultP) type.newInstance();
                        error.setError(response.code());
                        error.setError_reason(response.message());
                        result = type.cast(error);
                    }
                } catch (IOException | RuntimeException | ReflectiveOperationException e) {
                    result = null;
                } finally {
                    // Closing in finally releases the connection whether or not parsing succeeded.
                    response.close();
                }
                if (callback != null) callback.deliver(result);
            }
        });
    }

    // 打开页面，form 放入 intent；requestCode > -1 时等待结果
    public void goTo(Activity activity, Class<? extends Activity> clazz, Form form, boolean newTask, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (form != null) {
            intent.putExtra(PARAM, form);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A requestCode of 0 or above waits for a result. -1, which the string overload passes,
        // starts the page plainly.
        if (requestCode > -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    // 从当前页面打开页面，附带字符串参数
    public void goTo(Class<? extends Activity> clazz, String str) {
        goToForResult(clazz, str, -1);
    }

    public void goToForResult(Class<? extends Activity> clazz, Form form, int requestCode) {
        // Uses the activity that RuntimeData reports as current, so it must be called while a page
        // is in front.
        goTo(RuntimeData.getInstance().getCurrentActivity(), clazz, form, false, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, int requestCode) {
        goToForResult(clazz, (Form) null, requestCode);
    }

    public void goToForResult(Class<? extends Activity> clazz, String str, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, clazz);
        intent.putExtra(PARAM_STR, str);
        if (requestCode > -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    // 取出 goTo 放入的 form
    @SuppressWarnings("unchecked")
    public <T> T getParam(Intent intent) {
        // The cast is unchecked: if T does not match the Form class that was stored, the
        // ClassCastException appears at the caller's assignment.
        return intent == null ? null : (T) intent.getSerializableExtra(PARAM);
    }

    // 取出 goTo 放入的字符串参数
    public String getParamStr(Intent intent) {
        return intent == null ? null : intent.getStringExtra(PARAM_STR);
    }

    // 请求启动配置；成功后记为已激活
    public void requestStartConfig(final RequestDataCallback<GeneralResultP> callback) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        Map<String, String> params = new HashMap<>();
        params.put("x_code", config.xCode);
        params.put("version_name", config.version_name);
        params.put("version_code", String.valueOf(config.version_code));
        params.put("session", RuntimeData.getInstance().getSessionId());
        // The wrapper marks the app active only for a non-null result without an error, and then
        // passes every result on, null included. The callback must therefore not be null, because
        // it is called unconditionally.
        post("/app/start_config", params, GeneralResultP.class, new RequestDataCallback<GeneralResultP>(true) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (result != null && result.isErrorNone()) {
                    RuntimeData.getInstance().setAct(true);
                }
                callback.deliver(result);
            }
        });
    }

    // 请求协议地址
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", RuntimeData.getInstance().getUserId());
        post("/app/protocol_urls", params, ProtocolUrlListP.class, callback);
    }

    // 请求一个上报地址（消息回执）：GET 该地址，答复同 post
    public void requestReport(String url, RequestDataCallback<GeneralResultP> callback) {
        // Takes a complete address, not a path under apiUrl. A malformed address throws from
        // Request.Builder.url here, on the caller's thread.
        enqueue(new Request.Builder().url(url).build(), GeneralResultP.class, callback);
    }

    // 取一次定位（最近的已知位置，没有时请求一次更新），结果存入 RuntimeData 并交给 callback（可为 null）；无定位权限时结果为 null
    @SuppressWarnings("MissingPermission")
    public void requestLocation(final RequestDataCallback<Location> callback) {
        Context context = RuntimeData.getInstance().getContext();
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Going on needs either fine or coarse location; only when both are missing does the
        // callback get null at once.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.deliver(null);
            return;
        }
        try {
            Location best = null;
            // Picks the newest cached fix across the enabled providers. For example, a network fix
            // at time 1000 beats a GPS fix at time 900, so no update is requested.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                onLocation(best, callback);
                return;
            }
            // Without any cached fix, one update is requested from network if it is enabled,
            // otherwise from GPS. Minimum time and distance of 0 let the first fix arrive as soon
            // as possible.
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            lm.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregisters on the first fix, so the callback fires only once per request.
                    lm.removeUpdates(this);
                    onLocation(location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // 该定位方式不可用（如仅有粗略定位权限时的 GPS）
            if (callback != null) callback.deliver(null);
        }
    }

    /**
     * Stores the location in RuntimeData before delivering it, so the callback can already read it
     * from there.
     */
    private void onLocation(Location location, RequestDataCallback<Location> callback) {
        RuntimeData.getInstance().setLocation(location);
        if (callback != null) callback.deliver(location);
    }

    // 从当前页面打开系统网络设置
    public void openNetworkSettings() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    // 应用被系统回收后重启：关闭所有页面，重新打开启动页
    public void restartApp(Activity activity) {
        // The launch intent is read before exitApp starts finishing pages. NEW_TASK with
        // CLEAR_TASK then starts the launcher in a fresh task.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        exitApp();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    // 关闭所有页面
    public void exitApp() {
        for (Activity activity : RuntimeData.getInstance().getActivities()) {
            // Skips pages that are already finishing, so finish is not called twice on them.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
