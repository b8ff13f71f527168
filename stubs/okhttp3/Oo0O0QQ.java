package okhttp3;

/**
 * Stand-in for the HTTP client wrapper's media type: OkHttp's MediaType, or none when the text doesn't parse.
 */
public final class Oo0O0QQ {
    public final MediaType mediaType;

    private Oo0O0QQ(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static Oo0O0QQ o00QO0O(String type) {
        return new Oo0O0QQ(MediaType.parse(type));
    }
}
