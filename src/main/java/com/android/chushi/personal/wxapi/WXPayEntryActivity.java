package com.android.chushi.personal.wxapi;

import android.os.Bundle;

import com.aaron.android.framework.base.BaseActivity;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.eventmessage.WhechatMaterialOrderPayMessage;
import com.android.chushi.personal.eventmessage.WhechatMetaielOrderListMessage;
import com.android.chushi.personal.eventmessage.WhechatMetailsOrderDetialsMessage;

/**
 * Receives the WeChat Pay result (extra "errCode", 0 = paid) and tells the paying screen, then
 * closes. The paying screens set payType and orderId before they start a payment.
 */
public class WXPayEntryActivity extends BaseActivity {

    public static int payType;
    public static String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errCode = getIntent().getIntExtra("errCode", -2);
        if (errCode == 0) {
            // All three paying screens set the same payType (1111), so each of their messages is
            // posted; only the screens that are alive react.
            postEvent(new WhechatMaterialOrderPayMessage());
            postEvent(new WhechatMetaielOrderListMessage());
            postEvent(new WhechatMetailsOrderDetialsMessage());
        } else {
            PopupUtils.showToast("支付失败");
        }
        finish();
    }
}
