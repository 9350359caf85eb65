/*
 * Small working replacement of the com.rh.android.network_common HTTP library (own code, written
 * from the app's calls). POSTs the request bean as JSON (Gson) to the request URL on a background
 * thread, parses the reply envelope {"code","message","data"} into the request's class and calls
 * back on the main thread with id = URL + tag. code 0 is success; any other code gives
 * onFailureCallBack(message, id); I/O and parse errors give onFailureCallBack(exception text, id).
 */
package com.rh.android.network_common.Management;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.IHttpInterceptor;
import com.rh.android.network_common.Interface.ILoadinDialog;
import com.rh.android.network_common.Request.HttpJsonRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseManagment {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-json");
        t.setDaemon(true);
        return t;
    });
    private static ILoadinDialog loadingDialog;
    /** Requests with a loading indicator still running, per activity (main thread only). */
    private static final Map<Activity, Integer> loading = new HashMap<>();

    public static void setLoadingDialog(ILoadinDialog dialog) {
        loadingDialog = dialog;
    }

    public static void perHttpJsonRequest(final HttpJsonRequest request, Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        final IHttpCallBack cb = request.getCallBack();
        final String id = request.getUrl() + request.getTag();
        final Activity activity = request.isShowDialog() && context instanceof Activity ? (Activity) context : null;
        main.post(() -> {
            if (activity != null) showLoading(activity);
            if (cb != null) cb.onStartCallBack(id);
        });
        EXECUTOR.execute(() -> {
            Object result = null;
            String message;
            boolean ok = false;
            try {
                Gson gson = new Gson();
                byte[] body = gson.toJson(request.getJsonObject()).getBytes(StandardCharsets.UTF_8);
                if (cb instanceof IHttpInterceptor) body = ((IHttpInterceptor) cb).requestProcess(body);
                byte[] reply = post(request.getUrl(), body);
                if (cb instanceof IHttpInterceptor) reply = ((IHttpInterceptor) cb).responseProcess(reply);
                JsonObject envelope = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject();
                result = gson.fromJson(envelope, request.getResponseClass());
                JsonElement code = envelope.get("code");
                JsonElement msg = envelope.get("message");
                ok = code != null && !code.isJsonNull() && code.getAsInt() == 0;
                message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
            } catch (Exception e) {
                message = e.toString();
            }
            final Object parsed = result;
            final String error = message;
            final boolean success = ok;
            main.post(() -> {
                if (activity != null) hideLoading(activity);
                if (cb == null) return;
                if (success) cb.onSuccessCallBack(parsed, id);
                else cb.onFailureCallBack(error, id);
            });
        });
    }

    private static byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) != -1) buf.write(b, 0, n);
                return buf.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }

    private static void showLoading(Activity activity) {
        if (loadingDialog == null) return;
        Integer n = loading.get(activity);
        loading.put(activity, n == null ? 1 : n + 1);
        if (n == null) loadingDialog.showDialog(activity);
    }

    private static void hideLoading(Activity activity) {
        Integer n = loading.get(activity);
        if (n == null) return;
        if (n > 1) {
            loading.put(activity, n - 1);
        } else {
            loading.remove(activity);
            loadingDialog.dismissDialog(activity);
        }
    }
}
