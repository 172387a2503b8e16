/*
 * Sends form POSTs on one shared OkHttpClient and reports each result back through the caller's
 * Handler.
 */
package com.weltavel.housekeeping.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms off the main thread. Each reply reaches the caller's handler as a Message with the
 * caller's what and the body text as obj, or "" when the request failed.
 */
public class OkHttpManager {

    private static OkHttpManager instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Created lazily on first call; synchronized so concurrent first calls still share one client,
     * and the context argument is not used.
     */
    public static synchronized OkHttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public void postAsyn(String url, Map<String, String> params, final Handler handler, final int what) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are left out of the form, e.g. a null appid simply does not appear.
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue runs the call and both callbacks on OkHttp's own threads, which is why results
        // go through the Handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status code's body is delivered, so an HTTP error page reaches the
                    // caller as ordinary text.
                    send(response.body().string());
                } catch (IOException e) {
                    send("");
                }
            }

            private void send(String text) {
                // Posts to the handler's looper with the caller's what, so replies to several
                // requests can share one handler.
                Message.obtain(handler, what, text).sendToTarget();
            }
        });
    }
}
