// Stand-in for OkGo 2.x's StringCallback: the answer of a request as text, delivered on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx answer; body is the response body as UTF-8 text. */
    public abstract void onSuccess(String body, Call call, Response response);

    /** A failed send or a non-2xx answer (response is null when none came); e and its message are never null. */
    public void onError(Call call, Response response, Exception e) {
    }
}
