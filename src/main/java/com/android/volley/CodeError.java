/*
 * VolleyError carrying the server's own error code with its message; HttpTask hands both to its
 * listener.
 */
package com.android.volley;

/**
 * The server answered, but with an error code of its own in the reply.
 */
public class CodeError extends VolleyError {

    private final String mCode;

    public CodeError(String code, String message) {
        super(message);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
