package okhttp3;

/**
 * Stand-in for the HTTP client wrapper's failed response: its text tells the HTTP status or the failure.
 */
public final class ooOoOOO {
    private final String text;

    public ooOoOOO(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
