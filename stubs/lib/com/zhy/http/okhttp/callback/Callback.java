// Stand-in for the okhttputils library (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

// Both methods are called on the main thread
public abstract class Callback {

    // IO failure or a non-2xx answer
    public abstract void onError(Request request, Exception e);

    // the answer's body
    public abstract void onResponse(String response);
}
