// Stand-in for OkGo 2.x's entry point (com.lzy.okgo.OkGo): a small working replacement that sends with OkHttp 3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.PostRequest;

public class OkGo {

    /** Nothing to set up: requests work with or without this call. */
    public static void init(Application app) {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
