/*
 * Wraps one SharedPreferences store with typed static getters and setters for the login token,
 * profile fields, Bluetooth settings, service phones, kitchen id, registration id and the server
 * base config. Every accessor funnels into the private setObject and getObject, which pick the
 * SharedPreferences method by the runtime type of the value or default. The typed setters return
 * the commit result, apart from setDishGuideShowed, which returns nothing. Lists and the base
 * config are turned into JSON with Gson before storage, and setBaseConfig also rewrites the shared
 * UrlList.HOST_VERSION.
 */
package com.android.chushi.personal.storage;

import android.content.SharedPreferences;

import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.code.storage.AbsPreference;
import com.android.chushi.personal.app.EnvironmentUtils;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.data.BluetoothData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能说明：配置文件管理类
 * </pre>
 */
public class Preference extends AbsPreference {

    private static final String TAG = "Preference";

    /** token */
    public static final String TOKEN = "token";
    /**
     * Public keys can be passed to remove(). The stored key text differs from the constant name;
     * for example, USER_ICON_URL is stored under headimgurl.
     */
    public static final String USER_ICON_URL = "headimgurl";
    public static final String NICKNAME = "nickname";
    public static final String PHONE = "phone";

    public static final String KITCHEN_NAME = "kitchenName";

    /**
     * Private keys are reached only through the typed methods below. The service phones and base
     * config use literal keys instead of constants.
     */
    private static final String BLUEBOOTH_ADDRESS = "blueboothAddress";
    private static final String PICTURE_PATH = "picture_path";
    private static final String REGISTER_PHONE = "registerPhone";
    private static final String BLUETOOTH_CONNECT = "bluetooth_connect";
    private static final String BLUEBOOTHLIST = "blueBoothList";
    private static final String NEW_ORDER_VOICE_REMIND = "new_order_voice_remind";
    private static final String KEY_STORE_ID = "storeId";
    private static final String DISH_MANAGE_GUIDE_SHOWED = "dishManageGuideShowed";
    /**
     * 保存JPush id
     */
    public static final String REGISTRATION_ID = "registration_id";

    /**
     * 获取配置文件的对象实例
     */
    private static SharedPreferences getInstance() {
        // Every read and write goes through the store named by
        // EnvironmentUtils.Config.getAppFlag(), the same flag DiskStorageManager uses as its
        // folder name.
        return getInstance(EnvironmentUtils.Config.getAppFlag());
    }

    public static void clear() {
        // Wipes every key in the store, token included, so isLogin returns false afterwards.
        // commit writes synchronously, and its result is dropped here.
        getInstance().edit().clear().commit();
    }

    public static void remove(String key) {
        getInstance().edit().remove(key).commit();
    }

    /**
     * Picks the Editor put method from the runtime simple class name, so the value must be a
     * non-null String, Integer, Boolean, Float or Long. For any other type nothing is put, yet the
     * commit still runs and its result is returned. Primitive arguments arrive autoboxed, so
     * setObject(key, true) takes the Boolean branch.
     */
    private static boolean setObject(String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = getInstance().edit();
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
        }
        return editor.commit();
    }


    /**
     * Mirrors setObject: the default's runtime type picks the getter and is returned when the key
     * is absent, so the default must be non-null and of the stored type. For example,
     * getObject(TOKEN, "") returns the token or "". Reading a key stored under another type makes
     * SharedPreferences throw ClassCastException, and unsupported default types return null.
     */
    private static Object getObject(String key, Object defaultObject) {
        String type = defaultObject.getClass().getSimpleName();

        if ("String".equals(type)) {
            return getInstance().getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return getInstance().getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return getInstance().getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return getInstance().getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return getInstance().getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 判断是否已经登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Logged in means a stored token that StringUtils.isEmpty does not call empty.
        // setToken(""), remove(TOKEN) and clear() all make this false.
        String token = getToken();
        return !StringUtils.isEmpty(token);
    }


    /**
     * 获取token
     *
     * @return
     */
    public static String getToken() {
        String token = (String) getObject(TOKEN, "");
        return token;
    }

    /**
     * 设置token
     *
     * @param token
     * @return
     */
    public static boolean setToken(String token) {
        // Callers must not pass null here or to any other setter: setObject calls getClass() on
        // the value and would throw NullPointerException.
        return setObject(TOKEN, token);
    }

    /**
     * 设置厨房名称
     *
     * @param kitchenName
     * @return
     */
    public static boolean setKitchenName(String kitchenName) {
        return setObject(KITCHEN_NAME, kitchenName);
    }

    /**
     * 获取厨房名称
     *
     * @return
     */
    public static String getKitchenName() {
        return (String) getObject(KITCHEN_NAME, "");
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public static String getPhone() {
        String phone = (String) getObject(PHONE, "");
        return phone;
    }

    /**
     * 设置手机号
     *
     * @param phone 手机号
     * @return
     */
    public static boolean setPhone(String phone) {
        return setObject(PHONE, phone);
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public static String getNickName() {
        String nickName = (String) getObject(NICKNAME, "");
        return nickName;
    }

    /**
     * 设置昵称
     *
     * @param nickName 昵称
     * @return
     */
    public static boolean setNickName(String nickName) {
        return setObject(NICKNAME, nickName);
    }

    /**
     * 获取头像url
     *
     * @return
     */
    public static String getUserIconUrl() {
        String headUrl = (String) getObject(USER_ICON_URL, "");
        return headUrl;
    }

    public static boolean setRegisterPhone(String phone) {
        return setObject(REGISTER_PHONE, phone);
    }

    public static String getRegisterPhone() {
        String phone = (String) getObject(REGISTER_PHONE, "");
        return phone;
    }

    /**
     * 保存头像url
     *
     * @return
     */
    public static boolean setUserIconUrl(String url) {
        return setObject(USER_ICON_URL, url);
    }

    /**
     * 保存选择的蓝牙地址
     *
     * @param address
     * @return
     */
    public static boolean setBlueboothAddress(String address) {
        return setObject(BLUEBOOTH_ADDRESS, address);
    }

    /**
     * 获取选择的蓝牙地址
     */
    public static String getBlueboothAddress() {
        String blueboothAddress = (String) getObject(BLUEBOOTH_ADDRESS, "");
        return blueboothAddress;
    }

    /**
     * 保存蓝牙列表
     */
    public static boolean setBluetoothList(List<BluetoothData> list) {
        Gson gson = new Gson();
        // The whole list is stored as one JSON string under the list key; an empty list is stored
        // as [].
        String bluetoothJson = gson.toJson(list);
        return setObject(BLUEBOOTHLIST, bluetoothJson);
    }

    /**
     * 清空蓝牙列表
     */
    public static boolean clearBlueToothList() {
        // Storing an empty string, rather than removing the key, sends getBluetoothList into its
        // empty case, which returns a new empty list.
        return setObject(BLUEBOOTHLIST, "");
    }

    /**
     * 获取蓝牙列表
     * 1.获取整个蓝牙列表
     *
     * @return
     */
    public static List<BluetoothData> getBluetoothList() {
        String bluetoothJson = (String) getObject(BLUEBOOTHLIST, "");
        // Starting from an empty list means a never-saved or cleared list yields an empty list,
        // not null.
        List<BluetoothData> list = new ArrayList<>();
        if (!StringUtils.isEmpty(bluetoothJson)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BluetoothData objects rather than untyped maps.
            list = gson.fromJson(bluetoothJson, new TypeToken<List<BluetoothData>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 保存新订单语音提示设置
     */

    public static boolean setNewOrderVoiceRemind(boolean isRemind) {
        return setObject(NEW_ORDER_VOICE_REMIND, isRemind);
    }

    /**
     * 获取新订单语音提示
     *
     * @return
     */
    public static boolean getNewOrderVoiceRemind() {
        // Defaults to true, so new-order voice reminders stay on until they are turned off.
        boolean isRemind = (boolean) getObject(NEW_ORDER_VOICE_REMIND, true);
        return isRemind;
    }

    /**
     * 保存连接蓝牙成功
     */
    public static boolean setBlueBoothConnect(boolean isBlueBoothConnect) {
        return setObject(BLUETOOTH_CONNECT, isBlueBoothConnect);
    }

    /**
     * 判断蓝牙连接状态
     *
     * @return
     */
    public static boolean getBlueBoothConnect() {
        // Defaults to false, so no connection is assumed until setBlueBoothConnect(true) has been
        // saved.
        boolean isBlueConnect = (boolean) getObject(BLUETOOTH_CONNECT, false);
        return isBlueConnect;
    }

    public static boolean setPicturePath(String picturePath) {
        return setObject(PICTURE_PATH, picturePath);
    }

    /**
     * 获取图片路径
     */
    public static String getPicturePath() {
        String picturePath = (String) getObject(PICTURE_PATH, "");
        return picturePath;
    }


    /**
     * 设置厨艺服务电话
     * @param phone
     * @return boolean
     */
    public static boolean setChefStoveServicePhone(String phone) {
        // This literal key is shared only with getChefStoveServicePhone, so both must keep the
        // same string.
        return setObject("xzPhone", phone);
    }


    /**
     * 获取厨艺服务电话
     * @return String
     */
    public static String getChefStoveServicePhone() {
        return (String) getObject("xzPhone", "");
    }

    /**
     * 设置上门服务电话
     * @param phone
     * @return boolean
     */
    public static boolean setOnDoorServicePhone(String phone) {
        return setObject("onsitePhone", phone);
    }


    /**
     * 获取上门服务电话
     * @return String
     */
    public static String getOnDoorServicePhone() {
        return (String) getObject("onsitePhone", "");
    }

    /**
     * The kitchen id is kept under the storeId key.
     */
    public static boolean setKitchenId(String storeId) {
        return setObject(KEY_STORE_ID, storeId);
    }

    public static String getKitchenId() {
        return (String) getObject(KEY_STORE_ID, "");
    }

    public static String getJPushRegistrationId() {
        return (String) getObject(REGISTRATION_ID, "");
    }

    public static boolean setJPushRegistrationId(String regId) {
        return setObject(REGISTRATION_ID, regId);
    }

    public static boolean setBaseConfig(BaseConfigResult result) {

        //修改api的版本号
        if (result != null && result.getBaseConfigData() != null) {
            String versionApi = result.getBaseConfigData().getApiVersion();
            if (!StringUtils.isEmpty(versionApi)) {
                UrlList.HOST_VERSION = File.separator + versionApi;
            }
        }

        // The config is saved even when no version was applied; a null result is serialized by
        // Gson as the text null.
        String config = new Gson().toJson(result);
        // Returns the commit result and logs the stored JSON only when the write succeeded.
        if (setObject("baseConfig", config)) {
            LogUtils.i(TAG, "put baseConfig: " + config);
            return true;
        } else {
            return false;
        }
    }

    public static BaseConfigResult getBaseConfig() {
        String config = (String) getObject("baseConfig", "");
        // If nothing was saved, the empty string makes Gson return null, so callers must handle a
        // null result. This read does not touch HOST_VERSION; only setBaseConfig sets it.
        BaseConfigResult result = new Gson().fromJson(config, BaseConfigResult.class);
        return result;
    }


    public static void setDishGuideShowed(boolean isShowed) {
        // The commit result is discarded, unlike in the other typed setters.
        Preference.setObject(DISH_MANAGE_GUIDE_SHOWED, isShowed);
    }

    public static boolean getDishGuideShowed() {
        // Defaults to false, so the guide counts as not shown until setDishGuideShowed(true) has
        // been saved.
        boolean isShowed = (boolean) Preference.getObject(DISH_MANAGE_GUIDE_SHOWED, false);
        return isShowed;
    }
}
