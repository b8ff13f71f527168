package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Oo0O0QQ;
import okhttp3.Qo0oOO0;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ooOoOOO;

/**
 * Stand-in for the HTTP client wrapper, which no registry serves: it posts a string with OkHttp
 * and answers on Android's main looper.
 */
public final class oQoOQOo_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** A POST of a string. */
    public static PostStringBuilder o00QO0O() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder oQoOQOo(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder o00QO0O(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder oQoOQOo(Oo0O0QQ mediaType) {
            this.mediaType = mediaType.mediaType;
            return this;
        }

        public RequestCall oQoOQOo() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(content, mediaType)).build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Sends the request; the callback runs on the main looper. */
        public void o00QO0O(com.zhy.http.okhttp.o00QO0O.o00QO0O callback) {
            Call call = CLIENT.newCall(request);
            Qo0oOO0 wrapped = new Qo0oOO0(call);
            Handler main = new Handler(Looper.getMainLooper());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    main.post(() -> callback.oQoOQOo(wrapped, new ooOoOOO(e.toString()), e, 0));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    try (Response r = response) {
                        String body = r.body().string();
                        if (r.isSuccessful()) {
                            main.post(() -> callback.oQoOQOo(body, 0));
                        } else {
                            String status = "HTTP " + r.code() + " " + r.message();
                            main.post(() -> callback.oQoOQOo(wrapped, new ooOoOOO(status), new IOException(status), 0));
                        }
                    }
                }
            });
        }
    }
}
