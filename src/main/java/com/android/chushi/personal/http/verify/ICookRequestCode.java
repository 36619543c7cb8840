/*
 * Server result codes for this app's API, added to those inherited from ServerRequestCode.
 * CookVerifyUtils.isValid switches on them to react to failed results.
 */
package com.android.chushi.personal.http.verify;

import com.aaron.android.codelibrary.http.result.ServerRequestCode;

public interface ICookRequestCode extends ServerRequestCode{

    /**
     * Codes 10000 to 10006 are request and server errors. isValid reports all but REQEUST_TIMEOUT
     * as a network failure and reruns initApi on the timeout.
     */
    static final int ILLEGAL_REQUEST                    = 10000;
    static final int ILLEGAL_ARGUMENT                   = 10001;
    static final int ARGUMENT_HIATUS_EXCEPTION          = 10002;
    static final int DB_CONNECTION_EXCEPTION            = 10003;
    static final int REDIS_CONNECTION_EXCEPTION         = 10004;
    static final int SERVER_EXCEPTION                   = 10005;
    static final int REQEUST_TIMEOUT                    = 10006;


    /**
     * Codes from 10007 up are business errors, mostly shown as the server's message.
     * NO_FIND_KITCHEN is only logged.
     */
    static final int INVALID_MOBOLE_NUMBER              = 10007;
    static final int GET_VERIFICATION_CODE_FAILURE      = 10008;
    static final int ILLEGAL_VERIFICATION_CODE          = 10009;
    static final int VERIFICATION_INVALID               = 10010;
    static final int VERIFICATION_INCORRECT             = 10011;
    static final int NO_FIND_KITCHEN                    = 10012;

    /**
     * token失效
     */
    static final int LOGIN_TOKEN_INVALID                = 10013;
    static final int LOGOUT_FAILURE                     = 10014;
    static final int APP_VERSION_OLDER_FAILURE          = 10015;
    static final int DEPOSIT_FAILURE                    = 10017;

}
