/*
 * Checks server results and bootstraps the API session. isValid asks
 * VerifyResult.checkResultSuccess whether a result succeeded. If it did not, isValid picks a
 * reaction from the result code: a network-failure callback on the view, a fresh initApi run, a
 * toast, or the login screen. initApi first syncs a server clock offset into CookApi and then
 * chains into getBaseConfig. getBaseConfig fetches the base configuration, stores it in Preference
 * and in sBaseConfigResult, and announces the outcome as an InitApiFinishedMessage on EventBus.
 * When a request fails, the config falls back to the copy in Preference and then to the bundled
 * BaseConfig.json asset.
 */
package com.android.chushi.personal.http.verify;

import android.content.Context;
import android.content.Intent;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.base.mvp.BaseNetworkLoadView;
import com.aaron.android.framework.base.mvp.BaseView;
import com.aaron.android.framework.code.http.helper.VerifyResult;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.activity.LoginActivity;
import com.android.chushi.personal.eventmessage.InitApiFinishedMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.SyncTimestampResult;
import com.android.chushi.personal.storage.Preference;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CookVerifyUtils {

    /**
     * Log tag used when a failed result code is logged.
     */
    public static final String TAG = "CookVerifyUtils";

    /**
     * Stops initApi from starting a second timestamp sync. It is set in the sync's onStart and
     * cleared when the sync fails or when the base-config request started by getBaseConfig
     * finishes; when getBaseConfig posts at once without a request, the flag is left as it is.
     */
    private static boolean mSyncTimestampIsLoading = false;
    /**
     * Cached base configuration: either the latest valid server result or a local fallback. It
     * stays null when neither Preference nor the asset yields one, and getBaseConfigResult fills
     * it lazily.
     */
    public static BaseConfigResult sBaseConfigResult = null;
    /**
     * When this is set and sBaseConfigResult is non-null, getBaseConfig skips the network request
     * and posts success at once. It is set true when a request starts and reset to false only on
     * transport failure.
     */
    private static boolean mBaseConfigInitSuccess = false;


    /**
     * Returns true only when VerifyResult.checkResultSuccess accepts the result. Otherwise it logs
     * the code, runs a side effect chosen by that code, and returns false. The view may be null.
     */
    public static boolean isValid(final Context context, BaseView view, BaseResult result) {
        boolean isValidResult;
        if (VerifyResult.checkResultSuccess(context, result)) {
            isValidResult = true;
        } else {
            isValidResult = false;
            // A null result that is not accepted returns false with no logging and no UI.
            if (result != null) {
                int requestCode = result.getCode();
                LogUtils.e(TAG, "request server error: " + requestCode);
                // Codes with no case here, such as NO_FIND_KITCHEN, are only logged.
                switch (requestCode) {
                    case ICookRequestCode.SERVER_EXCEPTION:
                    case ICookRequestCode.ILLEGAL_REQUEST:
                    case ICookRequestCode.REDIS_CONNECTION_EXCEPTION:
                    case ICookRequestCode.ARGUMENT_HIATUS_EXCEPTION:
                    case ICookRequestCode.DB_CONNECTION_EXCEPTION:
                    case ICookRequestCode.ILLEGAL_ARGUMENT:
                        // Server-side errors become a network-failure callback, but only on views
                        // that implement BaseNetworkLoadView; other views get no feedback.
                        if (view != null && view instanceof BaseNetworkLoadView) {
                            ((BaseNetworkLoadView) view).handleNetworkFailure();
                        }
                        break;

                    // A timeout restarts the whole bootstrap (timestamp sync, then base config).
                    // initApi ignores the call while a sync is still marked as loading.
                    case ICookRequestCode.REQEUST_TIMEOUT:
                        initApi(context);
                        break;
                    // Problems the user can fix are shown as a toast carrying the server's own
                    // message.
                    case ICookRequestCode.INVALID_MOBOLE_NUMBER:
                    case ICookRequestCode.GET_VERIFICATION_CODE_FAILURE:
                    case ICookRequestCode.ILLEGAL_VERIFICATION_CODE:
                    case ICookRequestCode.VERIFICATION_INVALID:
                    case ICookRequestCode.VERIFICATION_INCORRECT:
                    case ICookRequestCode.APP_VERSION_OLDER_FAILURE:
                    case ICookRequestCode.DEPOSIT_FAILURE:
                        PopupUtils.showToast(result.getMessage());
                        break;
                    // The toast is shown even when context is null and no login screen opens.
                    case ICookRequestCode.LOGIN_TOKEN_INVALID:
                        //redirect to login activity
                        if (context != null) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                        PopupUtils.showToast(result.getMessage());
                        break;
                    case ICookRequestCode.LOGOUT_FAILURE:
                        PopupUtils.showToast(result.getMessage());
                        break;
                }
            }
        }
        return isValidResult;
    }

    /**
     * Variant without a view, so server-side error codes produce no network-failure callback.
     */
    public static boolean isValid(Context context, BaseResult result) {
        return isValid(context, null, result);
    }

    /**
     * Starts the bootstrap chain and returns at once; results arrive through the callbacks,
     * normally ending in an InitApiFinishedMessage.
     */
    public static void initApi(final Context context) {
        //sync timestamp offset
        if (!mSyncTimestampIsLoading) {
            CookApi.syncServerTimestamp(new RequestCallback<SyncTimestampResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Marks the sync as in flight so later initApi calls are skipped until a
                    // failure path or getBaseConfig's callbacks clear the flag.
                    mSyncTimestampIsLoading = true;
                }

                @Override
                public void onSuccess(SyncTimestampResult syncTimestampResult) {
                    // If this nested isValid sees a timeout code, the initApi call it makes does
                    // nothing, because the loading flag is still set at this point.
                    if (isValid(context, syncTimestampResult)) {
                        long nowSeconds = DateUtils.currentDataSeconds();
                        // Half the round trip is added to the server stamp to estimate the
                        // server's current time, and the local time is subtracted to get the
                        // offset. Example: sRequestSyncTimestamp 1000, nowSeconds 1004 and server
                        // timestamp 2000 give 2000 + 2 - 1004 = 998. A non-numeric timestamp makes
                        // Long.parseLong throw.
                        CookApi.sTimestampOffset = Long.parseLong(syncTimestampResult.getData().getTimestamp()) + (nowSeconds - CookApi.sRequestSyncTimestamp) / 2 - nowSeconds;

                        // Only a valid sync moves on to the base configuration, which
                        // getBaseConfig then fetches or reuses.
                        getBaseConfig(context);
                    } else {
                        // On a rejected sync the offset stays unchanged, the local config is
                        // loaded and failure is announced.
                        mSyncTimestampIsLoading = false;
                        sBaseConfigResult = getLocalBaseConfig(context);
                        EventBus.getDefault().post(new InitApiFinishedMessage(false));
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    sBaseConfigResult = getLocalBaseConfig(context);
                    EventBus.getDefault().post(new InitApiFinishedMessage(false));
                    mSyncTimestampIsLoading = false;
                }
            });
        }
    }


    /**
     * Fetches the base config unless one is cached and marked initialized; in that case it posts
     * success at once. A valid reply is cached and persisted, and its API version becomes
     * UrlList.HOST_VERSION. A rejected reply falls back to the local config and posts no message,
     * while a transport failure falls back and posts false.
     */
    public static void getBaseConfig(final Context context) {
        if (!mBaseConfigInitSuccess || sBaseConfigResult == null) {
            //basic configuration
            CookApi.baseConfig(new RequestCallback<BaseConfigResult>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The flag is set as soon as the request starts. A second getBaseConfig call
                    // while this one is in flight therefore posts success immediately if
                    // sBaseConfigResult is already non-null.
                    mBaseConfigInitSuccess = true;
                }

                @Override
                public void onSuccess(BaseConfigResult baseConfigResult) {
                    if (isValid(context, baseConfigResult)) {
                        sBaseConfigResult = baseConfigResult;
                        BaseConfigResult.BaseConfigData baseConfigData = sBaseConfigResult.getBaseConfigData();
                        if (baseConfigData != null) {
                            // File.separator is "/" on Android, so an apiVersion of v2 gives
                            // HOST_VERSION "/v2".
                            UrlList.HOST_VERSION = File.separator + baseConfigData.getApiVersion();
                        }
                        // Persisting the config here lets getLocalBaseConfig use it on later runs
                        // when the server can't be reached.
                        Preference.setBaseConfig(baseConfigResult);
                        EventBus.getDefault().post(new InitApiFinishedMessage(true));
                    } else {
                        sBaseConfigResult = getLocalBaseConfig(context);
                    }
                    // A rejected reply also leaves the flag true, so with a non-null fallback
                    // config a later call will not refetch.
                    mBaseConfigInitSuccess = true;
                    mSyncTimestampIsLoading = false;
                }

                @Override
                public void onFailure(RequestError error) {
                    mSyncTimestampIsLoading = false;
                    // Clearing the flag makes the next getBaseConfig call send the request again.
                    mBaseConfigInitSuccess = false;
                    sBaseConfigResult = getLocalBaseConfig(context);
                    EventBus.getDefault().post(new InitApiFinishedMessage(false));
                }
            });
        } else {
            EventBus.getDefault().post(new InitApiFinishedMessage(true));
        }
    }

    /**
     * Loads the local fallback only when nothing is cached yet. It never starts a network request
     * and can still return null.
     */
    public static BaseConfigResult getBaseConfigResult(Context context) {
        if (sBaseConfigResult == null) {
            sBaseConfigResult = getLocalBaseConfig(context);
        }
        return sBaseConfigResult;
    }


    /**
     * Returns whether Preference reports a logged-in user, and opens LoginActivity when it does
     * not. A null context returns false without checking the login state.
     */
    public static boolean checkLogin(Context context) {
        boolean isLogin = false;
        if (context != null) {
            if (!Preference.isLogin()) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * Uses the config last stored by getBaseConfig and reads the bundled asset only when
     * Preference has none.
     */
    private static BaseConfigResult getLocalBaseConfig(Context context) {
        BaseConfigResult baseConfigResult = Preference.getBaseConfig();
        if (baseConfigResult == null) {
            baseConfigResult = getBaseConfigFromAsset(context);
        }
        return baseConfigResult;
    }

    /**
     * Joins the asset's lines without newlines, which leaves JSON parseable, then parses them with
     * Gson. Returns null when the asset can't be opened or read.
     */
    private static BaseConfigResult getBaseConfigFromAsset(Context context) {
        BaseConfigResult baseConfigResult = null;
        try {
            InputStream inputStream = context.getAssets().open("BaseConfig.json");
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
            Gson gson = new Gson();
            baseConfigResult = gson.fromJson(Result, BaseConfigResult.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseConfigResult;
    }

}
