/*
 * Response type for a cash-out call that adds no fields or methods to BaseResult.
 */
package com.android.chushi.personal.http.result;

import com.aaron.android.codelibrary.http.result.BaseResult;

public class DepositCashOutResult extends BaseResult {
}
