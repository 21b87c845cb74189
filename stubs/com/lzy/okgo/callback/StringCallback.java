/*
 * Stand-in for com.lzy.okgo.callback.StringCallback (OkGo, not served by any registry here): the
 * answer's body as text; called on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
