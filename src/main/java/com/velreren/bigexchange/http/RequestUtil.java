/*
 * Posts a request through OkGo and sorts the reply for the listener: a JSON body with code 200
 * goes to onSuccess, any other parsed body to onFaild, and a body that fails to parse or a
 * transport error to onError. onFinish is forwarded to the listener on its own.
 */
package com.velreren.bigexchange.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求。接口返回 {code, msg, data}，code 为 200 时成功。
 */
public class RequestUtil {

    private static final int CODE_SUCCESS = 200;

    /**
     * 以 action 结尾为 '?' 的接口把参数拼在地址后面，其余的以表单提交。回调都在主线程，
     * 请求带上 tag，OkGo.cancelTag(tag) 可以取消。
     */
    public static void post(String host, final String action, final Map<String, String> params,
                            final ResponseListener listener, Object tag) {
        // The URL is host and action joined as is, so exactly one of them should supply the slash;
        // for an action such as "list?" the params go into the query string instead of the form
        // body.
        OkGo.<String>post(host + action)
                .tag(tag)
                .isSpliceUrl(action.endsWith("?"))
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // optInt gives 0 when "code" is missing or not a number, so such a
                            // body counts as a failure, not a success.
                            if (json.optInt("code") == CODE_SUCCESS) {
                                listener.onSuccess(json, action, params);
                            } else {
                                listener.onFaild(json, action);
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends up here with the parser's
                            // message, through the same listener method as a network error.
                            listener.onError(e.toString(), action, params);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // String.valueOf turns a null exception into the text "null" instead of
                        // throwing.
                        listener.onError(String.valueOf(response.getException()), action, params);
                    }

                    @Override
                    public void onFinish() {
                        // Forwarded unchanged; the listener gets it as well as whichever outcome
                        // method ran.
                        listener.onFinish();
                    }
                });
    }
}
