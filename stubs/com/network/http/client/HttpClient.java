/*
 * Posts a string body through okhttp3 with per-call timeouts (10 s each unless set) and hands
 * every outcome to the StringResponseCallback on the main looper, with id 0. postString gives a
 * builder, build wraps it in a RequestCall, and execute sends it; a request that can't be built
 * reaches onError with null call and response, and a non-2xx status becomes an IOException naming
 * the code.
 */
package com.network.http.client;

import android.os.Handler;
import android.os.Looper;

import com.network.http.client.callback.StringResponseCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the project's HTTP client library: posts a string through okhttp3 and answers on
 * the main looper.
 */
public final class HttpClient {
    private static final OkHttpClient BASE = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {
        private String url;
        private String content = "";
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static final class RequestCall {
        private final PostStringBuilder request;
        private long readTimeout = 10_000L;
        private long writeTimeout = 10_000L;
        private long connectTimeout = 10_000L;

        RequestCall(PostStringBuilder request) {
            this.request = request;
        }

        public RequestCall readTimeout(long ms) {
            readTimeout = ms;
            return this;
        }

        public RequestCall writeTimeout(long ms) {
            writeTimeout = ms;
            return this;
        }

        public RequestCall connectTimeout(long ms) {
            connectTimeout = ms;
            return this;
        }

        public void execute(StringResponseCallback callback) {
            Request httpRequest;
            try {
                MediaType type = request.mediaType != null ? request.mediaType : MediaType.get("text/plain");
                httpRequest = new Request.Builder().url(request.url)
                        .post(RequestBody.create(request.content, type)).build();
            } catch (RuntimeException e) {
                MAIN.post(() -> callback.onError(null, null, e, 0));
                return;
            }
            OkHttpClient client = BASE.newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
            client.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onError(call, null, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body() == null ? "" : response.body().string();
                        if (response.isSuccessful()) {
                            MAIN.post(() -> callback.onResponse(body, 0));
                        } else {
                            IOException e = new IOException("HTTP " + response.code());
                            MAIN.post(() -> callback.onError(call, response, e, 0));
                        }
                    } catch (IOException e) {
                        MAIN.post(() -> callback.onError(call, response, e, 0));
                    }
                }
            });
        }
    }
}
