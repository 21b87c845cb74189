/*
 * Callbacks for an HTTP request; action names the request and params carries its parameters, so
 * one listener can tell several requests apart.
 */
package com.velreren.bigexchange.http;

import java.util.Map;

import org.json.JSONObject;

public interface ResponseListener {
    void onFinish();//响应无异常还是有异常都会回调的方法

    void onLoad();//主要用于显示进度条

    void onFaild(JSONObject json, String action);//响应解析异常或是什么导致此次访问无效的情况.

    void onSuccess(JSONObject json, String action, Map<String, String> params);//响应成功,响应结果的异常以及转换在此方法中进行

    void onError(String errMsg, String action, Map<String, String> params);//响应有异常的方法
}
