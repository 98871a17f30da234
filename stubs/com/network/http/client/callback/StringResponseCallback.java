package com.network.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in HTTP client's callback: the answer's text, or what went wrong. */
public abstract class StringResponseCallback {

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
