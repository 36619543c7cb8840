/*
 * Builds the placeholder views shown in place of list content, such as the not-logged-in page.
 * buildStateCommonSubView inflates one shared layout and fills in its image, text and button, and
 * buildStateNoLoginSubView is a preset of it.
 */
package com.android.chushi.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.LoginActivity;

/**
 * <pre>
 * 功能说明：列表状态页（无数据、未登录）
 * </pre>
 */
public class StateViewUtils {

    /**
     * "Not logged in" page whose button opens LoginActivity.
     */
    public static View buildStateNoLoginSubView(final Context context) {
        return buildStateCommonSubView(context, 0, context.getString(R.string.state_no_login_text),
                context.getString(R.string.login_btn_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                });
    }

    /**
     * Image, text and button (view_common_no_data). An imageResId of 0 keeps the layout's image.
     */
    public static View buildStateCommonSubView(Context context, int imageResId, String text, String buttonText,
                                               View.OnClickListener onClickListener) {
        // Inflated with no parent, so the caller must add the returned view to a container, and
        // the XML root's layout parameters are not applied until then.
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_no_data, null, false);
        if (imageResId != 0) {
            ((ImageView) view.findViewById(R.id.imageview_no_data)).setImageResource(imageResId);
        }
        ((TextView) view.findViewById(R.id.textview_no_data)).setText(text);
        TextView buttonView = (TextView) view.findViewById(R.id.textview_refresh);
        buttonView.setText(buttonText);
        // A null listener leaves the button with no click action.
        buttonView.setOnClickListener(onClickListener);
        return view;
    }
}
