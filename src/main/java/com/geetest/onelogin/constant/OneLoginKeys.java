package com.geetest.onelogin.constant;

/**
 * Keys of the result JSON handed to AuthCallback.onResult.
 */
public class OneLoginKeys {
    /** Error code of a failure. */
    public static final String RESULT_CODE = "errorCode";
    /** The session's process id. */
    public static final String PROCESS_ID = "process_id";
    /** Details of a failure. */
    public static final String RESULT_DATA = "metadata";
    /** The operator, "CM"/"CU"/"CT". */
    public static final String OPERATOR = "operatorType";
    /** Message inside the details. */
    public static final String MESSAGE = "error_data";
    /** The session's extra info. */
    public static final String EXTRA_INFO = "extraInfo";
}
