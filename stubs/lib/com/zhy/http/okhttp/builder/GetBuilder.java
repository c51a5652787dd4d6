// Stand-in for the okhttputils library (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

// GET: the params go into the query string
public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Merges the entries into any params already added and drops null values, whereas okhttputils'
     * GetBuilder.params replaces the whole map.
     */
    public GetBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            addParams(e.getKey(), e.getValue());
        }
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder();
        if (params.isEmpty()) {
            builder.url(url);
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build());
        }
        return new RequestCall(builder.get().build());
    }
}
