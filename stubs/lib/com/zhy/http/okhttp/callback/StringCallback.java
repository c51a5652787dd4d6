// Stand-in for the okhttputils library (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.callback;

// Answer body as a String
public abstract class StringCallback extends Callback {
}
