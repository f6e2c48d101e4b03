package com.zhy.http.okhttp.callback;

// Stand-in for okhttputils' StringCallback (library not served): the reply body as text.

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
