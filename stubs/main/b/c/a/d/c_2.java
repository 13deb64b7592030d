package b.c.a.d;

import b.c.a.h.e;
import b.c.a.i.d_2;

/**
 * Stand-in for the HTTP client's string callback (not served here), called on the main thread:
 * e on start, c on success or b on error, then d on finish.
 */
public abstract class c_2 {

    public abstract void c(e<String> response);

    public void b(e<String> response) {
    }

    public void d() {
    }

    public void e(d_2<String, ? extends d_2> request) {
    }
}
