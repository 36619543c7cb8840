/*
 * Builds and sends the HTTP requests the cook-side app makes to its server. Each request method
 * picks one endpoint from UrlList and a result class to parse the reply into. It then adds its
 * form fields and passes everything, with the caller's callback, to HRequest.doPost. Every request
 * starts from getCommonRequestParams, which puts a fresh signed timestamp and request id on a new
 * RequestParams before the method chains its own fields onto it. The timestamp is the device clock
 * in seconds plus the shared sTimestampOffset. Tokens come either from a method argument or from
 * Preference at call time, as does the kitchen id wherever storeId is sent.
 */
package com.android.chushi.personal.http.api;

import android.os.Build;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.DateUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.code.http.HRequest;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.utils.DisplayUtils;
import com.android.chushi.personal.app.EnvironmentUtils;
import com.android.chushi.personal.app.VersionUtils;
import com.android.chushi.personal.http.result.AdditionalPersonResult;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;
import com.android.chushi.personal.http.result.BankCardResult;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.CompleteOrderResult;
import com.android.chushi.personal.http.result.DefaultStockResult;
import com.android.chushi.personal.http.result.DeliveryOrderResult;
import com.android.chushi.personal.http.result.DepositCashOutResult;
import com.android.chushi.personal.http.result.DepositIndexResult;
import com.android.chushi.personal.http.result.DishManageDishListResult;
import com.android.chushi.personal.http.result.IncomeMonthDetailIndexResult;
import com.android.chushi.personal.http.result.IncomeMonthDetailResult;
import com.android.chushi.personal.http.result.IncomeStatisticsIndexResult;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.result.KitchenMainResult;
import com.android.chushi.personal.http.result.LoginResult;
import com.android.chushi.personal.http.result.MaterialConfirmOrderInfoResult;
import com.android.chushi.personal.http.result.MaterialListResult;
import com.android.chushi.personal.http.result.MaterialOrderPayResult;
import com.android.chushi.personal.http.result.MaterielOrderDetailsResult;
import com.android.chushi.personal.http.result.MaterielOrderListResult;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.http.result.NewOrderResult;
import com.android.chushi.personal.http.result.NoticeMessageResult;
import com.android.chushi.personal.http.result.OpenKitchenResult;
import com.android.chushi.personal.http.result.OrderCountResult;
import com.android.chushi.personal.http.result.OrderDetailsResult;
import com.android.chushi.personal.http.result.OrderStatisticsDetailResult;
import com.android.chushi.personal.http.result.OrderStatisticsResult;
import com.android.chushi.personal.http.result.RewardDetailResult;
import com.android.chushi.personal.http.result.SyncTimestampResult;
import com.android.chushi.personal.http.result.SystemMessageResult;
import com.android.chushi.personal.http.result.ToDoDishesResult;
import com.android.chushi.personal.http.result.TodayStockResult;
import com.android.chushi.personal.http.result.VerificationCodeResult;
import com.android.chushi.personal.storage.Preference;

/**
 * Holds only static members, so the tag, keys and the three timestamp fields are shared by every
 * caller.
 */
public class CookApi {

    /**
     * Log tag for the timestamp and parameter lines written by getCommonRequestParams.
     */
    private static final String TAG = "ICookApi";

    /**
     * Public, unlike KEY_PLATFORM, so other code can use the same form key; uploadDeviceInfo
     * writes the literal "appVersion" rather than this constant.
     */
    public static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_PLATFORM = "platform";
    private static final String PLATFORM_ANDROID = "android";

    /**
     * Form key for the login token; its value comes either from a method's token argument or from
     * Preference.getToken() read when the method runs.
     */
    public static final String KEY_TOKEN = "token";
    /**
     * Form key for the kitchen id; every use in this class fills it from
     * Preference.getKitchenId().
     */
    public static final String KEY_STORE_ID = "storeId";

    /**
     * Seconds added to the device clock when a request is stamped. It starts at 0, so until it is
     * assigned the stamp equals raw device time. Example: device time 1000 with offset 30 gives a
     * stamp of 1030; an offset of -30 gives 970.
     */
    public static long sTimestampOffset = 0L;    // 同步后的时间偏移量
    /**
     * Overwritten by every getCommonRequestParams call, so it holds the stamp of the most recently
     * built request, not of any particular request still in flight.
     */
    public static long sRequestTimestamp = 0L;   // 发起请求时获取的当前时间戳（根据时间偏移量计算后的）
    /**
     * In this class only syncServerTimestamp sets it, before the common params are built. It holds
     * raw device seconds with no offset applied.
     */
    public static long sRequestSyncTimestamp = 0L;   // 发起时间戳同步请求时获取的当前时间戳（计算所有偏移量前的）

    /**
     * Returns a new RequestParams holding signature, timestamp, requestId, appVersion and
     * platform, and callers chain their own fields onto it, so each request gets its own instance
     * and id. The signature is built only from the timestamp and request id, before any endpoint
     * field is added, so token, orderId and the like never enter it here.
     */
    public static RequestParams getCommonRequestParams() {
        // Adds the offset to the device seconds and also stores the result in the shared static,
        // replacing the previous request's value.
        sRequestTimestamp = DateUtils.currentDataSeconds() + sTimestampOffset;
        // Times are multiplied by 1000 because formatDate takes milliseconds while the stamps are
        // seconds. Together the three log lines show stamped time, raw device time and offset, so
        // any skew appears as the gap between the first two.
        LogUtils.i(TAG, "request timestamp: " + DateUtils.formatDate(sRequestTimestamp * 1000, 3, "-"));
        LogUtils.i(TAG, "current system timestamp: " + DateUtils.formatDate(DateUtils.currentDataSeconds() * 1000, 3, "-"));
        LogUtils.i(TAG, "timestamp offset: " + DateUtils.formatDuring(sTimestampOffset * 1000));
        // A new id on each call; the same string feeds both the signature and the requestId field,
        // so the two must stay in step.
        String requestId = RequestParamsHelper.genRandomNum(100000000, 999999999); // 客户端生成的9位随机数，作为请求id
        RequestParams params = new RequestParams();
        // Signs String.valueOf of the same long that is sent as the timestamp field, so the server
        // sees the same inputs that were signed.
        params.append("signature", RequestParamsHelper.getSignature(String.valueOf(sRequestTimestamp), requestId));
        params.append("timestamp", sRequestTimestamp);
        params.append("requestId", requestId);
        params.append(KEY_APP_VERSION, EnvironmentUtils.Config.getAppVersionName());    // 发送的app version
        params.append(KEY_PLATFORM, PLATFORM_ANDROID);
        // Logs only the common fields, because the caller has not appended its own yet.
        LogUtils.i(TAG, params.getParams().toString());
        return params;
    }

    /**
     * Uses the doPost overload with an extra null third argument, as syncServerTimestamp does;
     * every other method uses the four-argument form. Only the common fields are sent, with no
     * token.
     */
    public static void baseConfig(final RequestCallback<BaseConfigResult> callback) {
        HRequest.doPost(UrlList.BASE_CONFIG, BaseConfigResult.class, null, getCommonRequestParams(), callback);
    }

    /**
     * Stores raw device seconds before getCommonRequestParams runs. The saved value therefore
     * excludes the offset, while the request itself still carries the offset-adjusted stamp.
     */
    public static void syncServerTimestamp(final RequestCallback<SyncTimestampResult> callback) {
        sRequestSyncTimestamp = DateUtils.currentDataSeconds();
        HRequest.doPost(UrlList.SYNC_SERVER_TIMESTAMP, SyncTimestampResult.class, null, getCommonRequestParams(), callback);
    }

    /**
     * Sends whatever token Preference holds at the moment of the call, not a caller-supplied one.
     */
    public static void kitchenMain(final RequestCallback<KitchenMainResult> callback) {
        HRequest.doPost(UrlList.KITCHEN_MAIN, KitchenMainResult.class, getCommonRequestParams().append(KEY_TOKEN, Preference.getToken()), callback);
    }

    /**
     * Sends only the phone number and the common fields; no token is attached.
     */
    public static void getVerificationCode(String phoneNum, final RequestCallback<VerificationCodeResult> callback) {
        HRequest.doPost(UrlList.GET_VERIFICATION_CODE, VerificationCodeResult.class, getCommonRequestParams().append("phone", phoneNum), callback);
    }

    /**
     * Sends phone and verification code without a token; the reply is parsed into LoginResult for
     * the callback.
     */
    public static void doLogin(String phone, String verifyCode, final RequestCallback<LoginResult> callback) {
        HRequest.doPost(UrlList.USER_LOGIN, LoginResult.class,
                getCommonRequestParams()
                        .append("phone", phone)
                        .append("verifyCode", verifyCode),
                callback);
    }

    /**
     * Token and registrationId both come from the caller rather than Preference, so the caller
     * decides which token the logout request names.
     */
    public static void doLoginOut(String token, String registrationId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.USER_OUT, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("registrationId", registrationId),
                callback);
    }

    /**
     * Paged list: page is sent as given, with no check for zero or negative values, and mealDate
     * is passed through as a string in whatever format the caller supplies.
     */
    public static void getNewOrder(String token, String mealDate, int page, final RequestCallback<NewOrderResult> callback) {
        HRequest.doPost(UrlList.GET_NEW_ORDER, NewOrderResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("mealDate", mealDate)
                        .append("page", page),
                callback);
    }

    /**
     * Same fields and result class as getNewOrder; only the endpoint differs.
     */
    public static void getPrepareOrder(String token, String mealDate, int page, final RequestCallback<NewOrderResult> callback) {
        HRequest.doPost(UrlList.GET_PREPARE_ORDER, NewOrderResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("mealDate", mealDate)
                        .append("page", page),
                callback);
    }

    /**
     * The delivertDate argument is sent under the key mealDate, the same key the other order lists
     * use.
     */
    public static void getDeliveryOrder(String token, String delivertDate, int page, final RequestCallback<DeliveryOrderResult> callback) {
        HRequest.doPost(UrlList.GET_DELIVERY_ORDER, DeliveryOrderResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("mealDate", delivertDate)
                        .append("page", page),
                callback);
    }

    /**
     * Fields mirror getNewOrder, but the reply is parsed into CompleteOrderResult.
     */
    public static void getCompleteOrder(String token, String mealDate, int page, final RequestCallback<CompleteOrderResult> callback) {
        HRequest.doPost(UrlList.GET_COMPLETE_ORDER, CompleteOrderResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("mealDate", mealDate)
                        .append("page", page),
                callback);

    }

    /**
     * The refusal reason is sent unchanged alongside token and order id; nothing here checks it
     * for null or empty.
     */
    public static void chefRefuseOrder(String token, String orderId, String reason, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.CHEF_REFUSE_ORDER, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                        .append("reason", reason),
                callback);
    }

    /**
     * Unlike the other order calls, sends only the order id and no token.
     */
    public static void getOrderDetails(String orderId, final RequestCallback<OrderDetailsResult> callback) {
        HRequest.doPost(UrlList.GET_ALONE_ORDER_DETAILS, OrderDetailsResult.class,
                getCommonRequestParams()
                        .append("orderId", orderId),
                callback);

    }

    /**
     * Sends the stored kitchen id as storeId but no token.
     */
    public static void kitchenInfo(final RequestCallback<KitchenInfoResult> callback) {
        HRequest.doPost(UrlList.KITCHEN_INFO, KitchenInfoResult.class, getCommonRequestParams().append(KEY_STORE_ID, Preference.getKitchenId()), callback);
    }

    /**
     * Phone-only request, the same shape as submitAudit but with its own endpoint and result
     * class.
     */
    public static void applyBecomePrivateCook(String phone, final RequestCallback<ApplyBecomePrivateCookResult> callback) {
        HRequest.doPost(UrlList.APPLY_BECOME_KITCHEN, ApplyBecomePrivateCookResult.class, getCommonRequestParams().append("phone", phone), callback);
    }

    /**
     * Combines the stored token and kitchen id with the story text.
     */
    public static void releaseKitchenStory(String story, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.RELEASE_KITCHEN_STORY, BaseResult.class, getCommonRequestParams()
                .append(KEY_TOKEN, Preference.getToken())
                .append("story", story)
                .append(KEY_STORE_ID, Preference.getKitchenId()), callback);
    }

    /**
     * Phone-only request whose reply is parsed into the plain BaseResult rather than a dedicated
     * class.
     */
    public static void submitAudit(String phone, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.SUBMIT_PRIVATE_CHEF, BaseResult.class, getCommonRequestParams().append("phone", phone), callback);
    }

    /**
     * Argument names differ from form keys: cardNum goes out as cardNo, bankName as bank, and type
     * as cardType.
     */
    public static void bindBankCard(String token, String cardName, String cardNum, String bankName, int type, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.BIND_BANK_CARD, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("cardName", cardName)
                        .append("cardNo", cardNum)
                        .append("bank", bankName)
                        .append("cardType", type),
                callback);
    }

    /**
     * Sends only the caller's token and parses the reply into BankCardResult.
     */
    public static void getBankCardList(String token, final RequestCallback<BankCardResult> callback) {
        HRequest.doPost(UrlList.GET_BANK_CARD_LIST, BankCardResult.class, getCommonRequestParams().append(KEY_TOKEN, token), callback);
    }

    /**
     * Sends the int id under the key id along with the caller's token.
     */
    public static void UnBindBankCard(String token, int id, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.UNBIND_BANK_CARD, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("id", id),
                callback);
    }

    /**
     * Sends the payment password under the key payPwd; materielBalancePay sends one under payRes
     * instead.
     */
    public static void setPayPwd(String token, String payPwd, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.SET_PAY_PWD, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("payPwd", payPwd),
                callback);
    }

    /**
     * type becomes deliveryType and staus becomes deliveryStatus; token and kitchen id come from
     * Preference.
     */
    public static void updateDistributionType(int type, int staus, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.UPDATE_DISTRIBUTION_TYPE, BaseResult.class,
                getCommonRequestParams().append(KEY_TOKEN, Preference.getToken())
                        .append(KEY_STORE_ID, Preference.getKitchenId())
                        .append("deliveryType", type)
                        .append("deliveryStatus", staus), callback
        );
    }

    /**
     * Same fields as openKitchen (stored token and kitchen id); the two differ only in endpoint
     * and result class.
     */
    public static void closeKitchen(final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.CLOSE_KITCHEN, BaseResult.class,
                getCommonRequestParams().append(KEY_TOKEN, Preference.getToken())
                        .append(KEY_STORE_ID, Preference.getKitchenId()), callback);
    }

    /**
     * Parses into OpenKitchenResult, while closeKitchen gets only a BaseResult.
     */
    public static void openKitchen(final RequestCallback<OpenKitchenResult> callback) {
        HRequest.doPost(UrlList.OPEN_KITCHEN, OpenKitchenResult.class,
                getCommonRequestParams().append(KEY_TOKEN, Preference.getToken())
                        .append(KEY_STORE_ID, Preference.getKitchenId()), callback);
    }

    /**
     * Paged list using the stored token; systemMessage has the same shape for a different list.
     */
    public static void noticeMessage(int page, final RequestCallback<NoticeMessageResult> callback) {
        HRequest.doPost(UrlList.NOTICE_MESSAGE_LIST, NoticeMessageResult.class, getCommonRequestParams().append(KEY_TOKEN, Preference.getToken()).append("page", page), callback);
    }

    /**
     * Same fields as noticeMessage; the reply is parsed into SystemMessageResult.
     */
    public static void systemMessage(int page, final RequestCallback<SystemMessageResult> callback) {
        HRequest.doPost(UrlList.SYSTEM_MESSAGE_LIST, SystemMessageResult.class, getCommonRequestParams().append(KEY_TOKEN, Preference.getToken()).append("page", page), callback);
    }

    /**
     * Token comes from the argument here, although many nearby calls read it from Preference.
     */
    public static void getMyInfo(String token, final RequestCallback<MyInfoResult> callback) {
        HRequest.doPost(UrlList.MY_INDEX_INFO, MyInfoResult.class, getCommonRequestParams().append(KEY_TOKEN, token), callback);
    }


    /**
     * The search text orderName is sent under the short key str, alongside the usual mealDate and
     * page.
     */
    public static void searchOrder(String token, String orderName, String mealDate, int page, final RequestCallback<NewOrderResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_SEARCH, NewOrderResult.class, getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("str", orderName)
                        .append("mealDate", mealDate)
                        .append("page", page),
                callback);
    }

    /**
     * The notice text goes under content, the same key feedBack uses for its text.
     */
    public static void releaseKitchenNotice(String noticeStr, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.RELEASE_KITCHEN_NOTICE, BaseResult.class, getCommonRequestParams()
                .append(KEY_TOKEN, Preference.getToken())
                .append(KEY_STORE_ID, Preference.getKitchenId())
                .append("content", noticeStr), callback);
    }

    /**
     * Sends the caller's token and order id only.
     */
    public static void selfDelivery(String token, String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_SELF_DELIVERY, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId),
                callback);
    }

    /**
     * Posts to the same URL with the same fields as noticeDelivery, so the two methods build
     * identical requests.
     */
    public static void orderPushDada(String token, String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_NOTICE_DELIVERY, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId),
                callback);
    }

    /**
     * Token-only request whose reply is parsed into AdditionalPersonResult.
     */
    public static void getOrderAdditionalPersonList(String token, final RequestCallback<AdditionalPersonResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_APPOINT_LIST, AdditionalPersonResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token),
                callback);
    }

    /**
     * Courier name and phone are sent as the strings given; no formatting or validation happens
     * here.
     */
    public static void orderAdditional(String token, String orderId, String courierName, String courierPhone, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.CHEF_ORDER_APPOINT_DADA, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                        .append("courierName", courierName)
                        .append("courierPhone", courierPhone)
                , callback);
    }

    /**
     * Token plus order id, like selfDelivery, sent to the completion endpoint.
     */
    public static void completeOrderDelivery(String token, String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.ORDER_COMPLETE_DELIVERY, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId), callback);
    }

    /**
     * openTime travels as one string under openingTime, so any structure in it must already be
     * built by the caller.
     */
    public static void saveOpenTime(String openTime, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.SAVE_OPEN_TIME, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append(KEY_STORE_ID, Preference.getKitchenId())
                        .append("openingTime", openTime)
                , callback);
    }

    /**
     * Sends only the stored token.
     */
    public static void todoCuisineList(final RequestCallback<ToDoDishesResult> callback) {
        HRequest.doPost(UrlList.TODO_CUISINE_LIST, ToDoDishesResult.class,
                getCommonRequestParams().append(KEY_TOKEN, Preference.getToken()), callback);
    }

    /**
     * Feedback text goes under content with the caller's token.
     */
    public static void feedBack(String token, String feedBackContent, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.FEED_BACK, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("content", feedBackContent), callback);
    }

    /**
     * Identical request to orderPushDada: same URL, same token and orderId fields.
     */
    public static void noticeDelivery( String token,String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_NOTICE_DELIVERY, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId), callback);
    }

    /**
     * Token plus order id sent to the AGAIN_SINGLE_THROW endpoint.
     */
    public static void againSingleThrow( String token,String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.AGAIN_SINGLE_THROW, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId), callback);
    }

    /**
     * The date range goes as two strings; nothing here checks that startDate comes before endDate
     * or how the dates are formatted.
     */
    public static void orderStatistics(String startDate, String endDate, final RequestCallback<OrderStatisticsResult> callback) {
        HRequest.doPost(UrlList.ORDER_STATISTICS, OrderStatisticsResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("startDate", startDate)
                        .append("endDate", endDate)
                , callback);
    }

    /**
     * Paged list with the caller's token.
     */
    public static void getMaterialList(String token, int page, final RequestCallback<MaterialListResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_LIST, MaterialListResult.class,
                getCommonRequestParams().append(KEY_TOKEN, token).append("page", page), callback);
    }

    /**
     * This method and the next three send the same fields (stored token, date range, page) and
     * parse into the same result class; only the URL constant differs.
     */
    public static void orderStatisticsDetailAll(String startDate, String endDate, int page, final RequestCallback<OrderStatisticsDetailResult> callback) {
        HRequest.doPost(UrlList.ORDER_STATISTICS_DETAIL_ALL, OrderStatisticsDetailResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("startDate", startDate)
                        .append("endDate", endDate)
                        .append("page", page)
                , callback);
    }

    /**
     * Same fields as orderStatisticsDetailAll; only the endpoint differs.
     */
    public static void orderStatisticsDetailComplete(String startDate, String endDate, int page, final RequestCallback<OrderStatisticsDetailResult> callback) {
        HRequest.doPost(UrlList.ORDER_STATISTICS_DETAIL_FINISH, OrderStatisticsDetailResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("startDate", startDate)
                        .append("endDate", endDate)
                        .append("page", page)
                , callback);
    }

    /**
     * Same fields as orderStatisticsDetailAll; only the endpoint differs.
     */
    public static void orderStatisticsDetailComment(String startDate, String endDate, int page, final RequestCallback<OrderStatisticsDetailResult> callback) {
        HRequest.doPost(UrlList.ORDER_STATISTICS_DETAIL_COMMENT, OrderStatisticsDetailResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("startDate", startDate)
                        .append("endDate", endDate)
                        .append("page", page), callback);
    }

    /**
     * Same fields as orderStatisticsDetailAll; only the endpoint differs.
     */
    public static void orderStatisticsDetailCancel(String startDate, String endDate, int page, final RequestCallback<OrderStatisticsDetailResult> callback) {
        HRequest.doPost(UrlList.ORDER_STATISTICS_DETAIL_CANCEL, OrderStatisticsDetailResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("startDate", startDate)
                        .append("endDate", endDate)
                        .append("page", page), callback);
    }

    /**
     * The product list is one string under materialList, so the caller must encode it before
     * calling; materialNewOrder uses the same key.
     */
    public static void materialConfirmOrderInfo(String token, String orderProductList, final RequestCallback<MaterialConfirmOrderInfoResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_CONFIRM_ORDER, MaterialConfirmOrderInfoResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("materialList", orderProductList)
                , callback);
    }

    /**
     * Argument names differ from form keys: contactName goes out as name, contactPhone as phone
     * and paymentType as payType. City and district are each sent as an int id plus a name.
     */
    public static void materialNewOrder(String token, String orderProductList, String contactName, String contactPhone, String address, int paymentType,
                                        int cityId, String cityName, int districtId, String districtName, final RequestCallback<MaterialOrderPayResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_NEW_ORDER, MaterialOrderPayResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("materialList", orderProductList)
                        .append("name", contactName)
                        .append("phone", contactPhone)
                        .append("address", address)
                        .append("payType", paymentType)
                        .append("cityId", cityId)
                        .append("cityName", cityName)
                        .append("districtId", districtId)
                        .append("districtName", districtName)
                , callback);
    }

    /**
     * Paged list of material orders using the caller's token.
     */
    public static void materielOrderList(String token, int page, final RequestCallback<MaterielOrderListResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_ORDER_LIST, MaterielOrderListResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("page", page)
                , callback);
    }

    /**
     * Sends the caller's token and order id to confirm receipt.
     */
    public static void materielConfirmReceipt(String token, String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_CONFIRM_RECEIPT, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                , callback);

    }

    /**
     * Parses into MaterialOrderPayResult, the same class materialNewOrder uses, so callers of both
     * receive the same result type.
     */
    public static void materielOrderGetPayToken(String token, int payType, String orderId, final RequestCallback<MaterialOrderPayResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_GET_PAY_TOKEN, MaterialOrderPayResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("payType", payType)
                        .append("orderId", orderId)
                , callback);

    }

    /**
     * Token plus order id; the reply is parsed into MaterielOrderDetailsResult.
     */
    public static void materielOrderDetails(String token, String orderId, final RequestCallback<MaterielOrderDetailsResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_GET_ORDER_DETIALS, MaterielOrderDetailsResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                , callback);
    }

    /**
     * The payPwd argument is sent under the key payRes, not under payPwd as setPayPwd does.
     */
    public static void materielBalancePay(String token, String orderId, String payPwd, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.MATERIAL_SUBMIT_BALANCE_PAY, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                        .append("payRes", payPwd)
                , callback);
    }

    /**
     * Reads screen metrics and build properties when called; the token comes from Preference,
     * while device id, device token and registration id come from the caller.
     */
    public static void uploadDeviceInfo(String deviceId, String deviceToken, String registrationId, final RequestCallback<BaseResult> callback) {
        // Builds one descriptive string. For a 1080 by 1920 screen at 480 dpi it reads "w: 1080 h:
        // 1920 densityDpi: 480 densityDpiType: " followed by the bitmap density text.
        String extra = "w: " + DisplayUtils.getWidthPixels() + " h: " + DisplayUtils.getHeightPixels() + " densityDpi: "
                + DisplayUtils.getDensityDpi() + " densityDpiType: " + DisplayUtils.getBitmapDensityStr();
        // platform and appVersion are already among the common fields and are appended again here,
        // this time with appVersion taken from VersionUtils instead of EnvironmentUtils.
        HRequest.doPost(UrlList.UPLOAD_DEVICE_INFO, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("deviceId", deviceId)
                        .append("deviceToken", deviceToken)
                        .append("registrationId", registrationId)
                        .append("platform", "android")
                        .append("osVersion", Build.VERSION.RELEASE)  // 如“6.0”
                        .append("appVersion", VersionUtils.getCurrentVersion())
                        .append("phoneType", Build.MANUFACTURER + " " + Build.MODEL) // 如“vivo Y67”
                        .append("extra", extra)
                , callback);
    }

    /**
     * Sends the caller's token and order id to the prepare endpoint.
     */
    public static void orderChefPrepare(String token, String orderId, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.ORDER_CHEF_PREPARE, BaseResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, token)
                        .append("orderId", orderId)
                , callback);
    }

    /**
     * dishType is sent as cuisineCategory, together with the stored token and page.
     */
    public static void dishManageList(int page, String dishType, final RequestCallback<DishManageDishListResult> callback) {
        HRequest.doPost(UrlList.DISH_MANAGE_DISH_LIST, DishManageDishListResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("page", page)
                        .append("cuisineCategory", dishType)
                , callback);
    }

    /**
     * dishId goes out as id and dishStatus as cuisineStatus. The token is appended last, but the
     * signature covers only timestamp and request id, so the order of these fields does not change
     * it.
     */
    public static void dishUpdateStatus(String dishId, String dishStatus, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.DISH_UPDATE_STATUS, BaseResult.class,
                getCommonRequestParams()
                        .append("id", dishId)
                        .append("cuisineStatus", dishStatus)
                        .append(KEY_TOKEN, Preference.getToken())
                , callback);
    }

    /**
     * Sends only the stored token.
     */
    public static void inComeStatisticsIndex(final RequestCallback<IncomeStatisticsIndexResult> callback) {
        HRequest.doPost(UrlList.INCOME_STATISTICS_INDEX, IncomeStatisticsIndexResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                , callback);
    }

    /**
     * Pages by the caller's lastId, sent under the snake_case key last_id, instead of a page
     * number; month is passed through unchanged.
     */
    public static void inComeDetailMonth(String month, String lastId, final RequestCallback<IncomeMonthDetailResult> callback) {
        HRequest.doPost(UrlList.INCOME_DETAIL_MONTH, IncomeMonthDetailResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                        .append("month", month)
                        .append("last_id", lastId)
                , callback);
    }
    /**
     * Sends only the stored token.
     */
    public static void inComeMonthDetailIndex( final RequestCallback<IncomeMonthDetailIndexResult> callback) {
        HRequest.doPost(UrlList.INCOME_DETAIL_MONTH_INDEX, IncomeMonthDetailIndexResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                , callback);
    }

    /**
     * Sends only the stored token.
     */
    public static void depositIndex( final RequestCallback<DepositIndexResult> callback) {
        HRequest.doPost(UrlList.DEPOSIT_INDEX, DepositIndexResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN, Preference.getToken())
                , callback);
    }

    /**
     * defaultDate is sent under mealDate, together with the caller's token.
     */
    public static void getOrderCount( String token,String defaultDate, final RequestCallback<OrderCountResult> callback) {
        HRequest.doPost(UrlList.ORDER_GET_COUNT, OrderCountResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN,token)
                        .append("mealDate",defaultDate)
                , callback);
    }
    /**
     * The amount is a String sent under cashout as given, so no numeric conversion or rounding
     * happens on this side; cardId goes with it.
     */
    public static void depositCashOut( String cashoutMoney,String cardId, final RequestCallback<DepositCashOutResult> callback) {
        HRequest.doPost(UrlList.DEPOSIT_CASHOUT, DepositCashOutResult.class,
                getCommonRequestParams()
                        .append("cashout",cashoutMoney)
                        .append("cardId",cardId)
                        .append(KEY_TOKEN,Preference.getToken())
                , callback);
    }

    /**
     * Paged request; todayDishStock and defaultDishStock send the same fields and differ only in
     * endpoint and result class.
     */
    public static void todayDishStock( int page, final RequestCallback<TodayStockResult> callback) {
        HRequest.doPost(UrlList.TODAY_DISH_STOCK, TodayStockResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN,Preference.getToken())
                        .append("page",page)
                , callback);
    }
    /**
     * Same fields as todayDishStock; the reply is parsed into DefaultStockResult.
     */
    public static void defaultDishStock( int page, final RequestCallback<DefaultStockResult> callback) {
        HRequest.doPost(UrlList.DEFAULT_DISH_STOCK, DefaultStockResult.class,
                getCommonRequestParams()
                        .append(KEY_TOKEN,Preference.getToken())
                        .append("page",page)
                , callback);
    }
    /**
     * Stock data travels as one string under stockInfo; updateDefaultStock uses the same key.
     */
    public static void updateTodayStock( String todayStock, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.UPDATE_TODAY_STOCK, BaseResult.class,
                getCommonRequestParams().append(KEY_TOKEN,Preference.getToken())
                        .append("stockInfo",todayStock),
                callback);
    }
    /**
     * Same shape as updateTodayStock, sent to the default-stock endpoint.
     */
    public static void updateDefaultStock( String defaultStock, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.UPDATE_DEFAULT_STOCK, BaseResult.class,
                getCommonRequestParams().append(KEY_TOKEN,Preference.getToken())
                        .append("stockInfo",defaultStock),
                callback);
    }
    /**
     * dishIds is one string under cuisineIds, so any ordering must already be encoded in it by the
     * caller.
     */
    public static void dishSort( String dishIds, final RequestCallback<BaseResult> callback) {
        HRequest.doPost(UrlList.DISH_SORT, BaseResult.class,
                getCommonRequestParams().append(KEY_TOKEN,Preference.getToken())
                        .append("cuisineIds",dishIds),
                callback);
    }
    /**
     * Paged request using the stored token; the reply is parsed into RewardDetailResult.
     */
    public static void rewardList( int page, final RequestCallback<RewardDetailResult> callback) {
        HRequest.doPost(UrlList.REWARD_DETAIL, RewardDetailResult.class,
                getCommonRequestParams().append(KEY_TOKEN,Preference.getToken())
                        .append("page",page),
                callback);
    }

}
