package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the HTTP client wrapper's string callback: both methods run on the main looper.
 */
public abstract class StringCallback {
    /** The request failed: the response tells the HTTP status or the failure. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    /** The request succeeded with this body. */
    public abstract void onResponse(String response, int id);
}
