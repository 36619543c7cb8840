/*
 * View contract for the private-cook application. One callback receives the application data, and
 * another reports the audit submission with no payload.
 */
package com.android.chushi.personal.mvp.view;

import com.aaron.android.framework.base.mvp.BaseView;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;

public interface ApplyBecomePrivateCookView extends BaseView {

    void updateApplyInfoView(ApplyBecomePrivateCookResult.ApplyBecomePrivateCookData applyBecomePrivateCookData);

    void updateSubmitAuditView();
}
