/*
 * Wraps the app's default SharedPreferences in a singleton that is created lazily. init must run
 * before any save or read, or preferences is null and calls throw NullPointerException. saveParam
 * and getParam choose by the value's runtime class: String, Integer, Boolean, Float and Long use
 * the matching typed accessors. Other Serializable objects are written with Java serialization and
 * stored as Base64 text, which getObject decodes. isFirst, setFirst, isLogin and setLogin read and
 * write two fixed boolean keys through the same methods.
 */
package com.velreren.bigexchange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * PreferencesUtil.getInstance().
 */
public class PreferencesUtil {

    /**
     * Holds the one instance, created by the first call to getInstance.
     */
    public static PreferencesUtil preferencesUtil;//PreferencesUtil 对象

    /**
     * 单例模式
     */
    private PreferencesUtil() {
    }

    /**
     * 获取单例
     *
     * @return 返回 PreferencesUtil
     */
    public static PreferencesUtil getInstance() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (null == preferencesUtil) {
            synchronized (PreferencesUtil.class) {
                if (null == preferencesUtil) {
                    preferencesUtil = new PreferencesUtil();
                }
            }
        }

        return preferencesUtil;

    }

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {

        // The application context keeps the preferences from being tied to the lifetime of an
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

    }


    /**
     * 保存 SharedPreferences 参数
     *
     * @param key    参数名
     * @param object 参数值
     */
    public synchronized void saveParam(String key, Object object) {

        // editor 校验
        if (null == editor) {
            // The editor is created on the first write and reused by every later saveParam and
            // remove.
            editor = preferences.edit();
        }

        // 获取参数类型
        String type = object.getClass().getSimpleName();
        // The type is matched by simple class name. A null object throws NullPointerException on
        // getClass before any branch runs.
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Serializable) {

            // writeObject needs the whole object graph to be serializable. If it is not,
            // NotSerializableException is caught here, nothing is stored for the key, and commit
            // still runs.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            String objectBase64 = "";
            try {

                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                // Base64.DEFAULT adds line breaks, which the DEFAULT decode in getObject accepts.
                objectBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                editor.putString(key, objectBase64);
                Log.d(getClass().getSimpleName(), "save object success");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "save object error");
            }

        } else {
            // A value outside the listed types that is not Serializable is rejected before commit.
            throw new IllegalArgumentException(object.getClass().getName() + " 必须实现Serializable接口!");
        }

        // commit writes to disk synchronously; its boolean result is not checked here.
        editor.commit();

    }

    /**
     * 删除
     *
     * @param key
     */
    public synchronized void remove(String key) {
        if (null == editor) {
            editor = preferences.edit();
        }
        editor.remove(key);
        editor.commit();
    }


    /**
     * 根据参数类型值获取值
     *
     * @param key    参数名
     * @param object 参数值
     * @return
     */
    public Object getParam(String key, Object object) {

        // A null default means the value is read as a serialized object.
        if (null == object) {
            return getObject(key);
        }

        Object value = null;
        String type = object.getClass().getSimpleName();
        if ("String".equals(type)) {
            // The default is returned when the key is absent. A key stored under a different type
            // makes the typed getter throw ClassCastException.
            value = preferences.getString(key, (String) object);
        } else if ("Integer".equals(type)) {
            value = preferences.getInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            value = preferences.getBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            value = preferences.getFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            value = preferences.getLong(key, (Long) object);
        } else {
            // For any other default type the value is deserialized and the default itself is never
            // returned, so a missing key gives null.
            value = getObject(key);
        }

        return value;
    }


    //首次开启
    public boolean isFirst() {
        // Defaults to true, so this stays true until setFirst(false) has been saved.
        return (boolean) this.getParam("isFirst", true);
    }

    //首次开启
    public void setFirst(Boolean isFirst) {
        this.saveParam("isFirst", isFirst);
    }

    //是否登陆
    public boolean isLogin() {
        // Defaults to false until setLogin(true) is saved.
        return (boolean) this.getParam("isLogin", false);
    }

    //登录修改状态
    public void setLogin(Boolean isLogin) {
        this.saveParam("isLogin", isLogin);
    }

    /**
     * Keeps the last object read; each call to getObject overwrites it.
     */
    private Object object;

    /**
     * 获取保存的 Object
     *
     * @param key 参数名
     * @return
     */
    public Object getObject(String key) {

        String objectBase64 = preferences.getString(key, "");
        byte[] base64Bytes = Base64.decode(objectBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
        // Any failure while deserializing, such as a malformed stream or ClassNotFoundException,
        // is caught and returns null.
        try {

            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
            Log.d(getClass().getSimpleName(), "Get object success");
            return object;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Get object is error");
            return null;
        }

    }


}
