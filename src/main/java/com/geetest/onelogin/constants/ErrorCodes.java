package com.geetest.onelogin.constants;

/**
 * Error codes of OneLogin results ("errorCode").
 */
public class ErrorCodes {
    /** No network at all. */
    public static final String NETWORK_UNAVAILABLE = "-20200";
    /** No SIM card. */
    public static final String NO_SIM_CARD = "-20201";
    /** A SIM card but mobile data is off. */
    public static final String NO_DATA_NETWORK = "-20202";
    /** The SIM gives no operator. */
    public static final String OPERATOR_UNKNOWN = "-20203";
    /** The SIM's operator is none of CM, CU, CT. */
    public static final String OPERATOR_ERROR = "-20204";
    /** The pre-token took longer than its timeout. */
    public static final String TIMEOUT = "-20205";
    /** The auth page was asked for without a successful pre-token. */
    public static final String PRE_TOKEN_NOT_SUCCESS = "-20206";
    /** The user left the auth page with back. */
    public static final String USER_CANCEL = "-20301";
    /** The user chose the switch button (another way to log in). */
    public static final String USER_SWITCH = "-20302";
    /** China Mobile pre-token failed. */
    public static final String MOBILE_PRE_TOKEN_FAILED = "-40101";
    /** China Mobile token failed. */
    public static final String MOBILE_TOKEN_FAILED = "-40102";
    /** China Unicom pre-token failed. */
    public static final String UNICOM_PRE_TOKEN_FAILED = "-40201";
    /** China Unicom token failed. */
    public static final String UNICOM_TOKEN_FAILED = "-40202";
    /** China Telecom pre-token failed. */
    public static final String TELECOM_PRE_TOKEN_FAILED = "-40301";
    /** China Telecom token failed. */
    public static final String TELECOM_TOKEN_FAILED = "-40302";
    /** The sign-in server could not be reached. */
    public static final String SERVER_UNREACHABLE = "-50100";
    /** The sign-in server answered something unreadable. */
    public static final String SERVER_BAD_ANSWER = "-50101";
    /** The sign-in server refused the request. */
    public static final String SERVER_REFUSED = "-50102";
}
