package com.zhy.http.okhttp.o00QO0O;

/**
 * Stand-in for the HTTP client wrapper's string callback: both methods run on the main looper.
 */
public abstract class o00QO0O {
    /** The request failed: the response tells the HTTP status or the failure. */
    public abstract void oQoOQOo(okhttp3.Qo0oOO0 call, okhttp3.ooOoOOO response, Exception e, int id);

    /** The request succeeded with this body. */
    public abstract void oQoOQOo(String body, int id);
}
