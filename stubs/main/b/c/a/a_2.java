package b.c.a;

import b.c.a.i.d_2;

/**
 * Stand-in for the HTTP client HttpUtil calls under its obfuscated names (not served here).
 * l(url) makes a form POST request.
 */
public class a_2 {

    public static d_2<String, d_2> l(String url) {
        return new d_2<String, d_2>(url);
    }
}
