package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the HTTP client wrapper, which no registry serves: it posts a string with OkHttp
 * and answers on Android's main looper.
 */
public final class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** A POST of a string. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            // Without a media type this stub sends the body with no content type, where the
            // library itself falls back to plain UTF-8 text.
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(content, mediaType)).build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Sends the request; the callback runs on the main looper. A failure gets a response that tells it. */
        public void execute(StringCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Response failure = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(0).message(e.toString()).build();
                    main.post(() -> callback.onError(call, failure, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (Response r = response) {
                        String body = r.body().string();
                        if (r.isSuccessful()) {
                            main.post(() -> callback.onResponse(body, 0));
                        } else {
                            main.post(() -> callback.onError(call, r, new IOException("HTTP " + r.code() + " " + r.message()), 0));
                        }
                    }
                }
            });
        }
    }
}
