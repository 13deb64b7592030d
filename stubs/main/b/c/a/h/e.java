package b.c.a.h;

/**
 * Stand-in for the HTTP client's response (not served here): a() the body, b() the status code.
 */
public class e<T> {

    private final T body;
    private final int code;

    public e(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T a() {
        return body;
    }

    public int b() {
        return code;
    }
}
