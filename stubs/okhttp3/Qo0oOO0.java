package okhttp3;

/**
 * Stand-in for the HTTP client wrapper's call: the OkHttp call that was sent.
 */
public final class Qo0oOO0 {
    final Call call;

    public Qo0oOO0(Call call) {
        this.call = call;
    }
}
