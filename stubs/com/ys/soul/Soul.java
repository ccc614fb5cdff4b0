// Stand-in for the Soul HTTP client: a small GET client. The request runs off the main thread and
// the callback is called on the main thread. The system property "xy.api.base" (e.g.
// http://127.0.0.1:PORT) points the SDK's https://api.sdk.example at a server on this machine.
package com.ys.soul;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Soul {
    public static final String API_HOST = "https://api.sdk.example";

    public static Request loopGet(String url) {
        String base = System.getProperty("xy.api.base");
        return new Request(base != null && url.startsWith(API_HOST) ? base + url.substring(API_HOST.length()) : url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public <T> void execute(final AbsCallback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                public void run() {
                    final Response<T> response = new Response<>();
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            in.transferTo(out);
                            response.setBody(callback.convertResponse(out.toString(StandardCharsets.UTF_8)));
                        } finally {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        response.setException(e);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            if (response.getException() == null) {
                                callback.onSuccess(response);
                            } else {
                                callback.onError(response);
                            }
                        }
                    });
                }
            }, "soul-get").start();
        }
    }
}
