package com.geetest.onelogin.config;

/**
 * State of one OneLogin session (one pre-token and the token after it). Several accessors keep the names their
 * callers use although they hold something else; each one says what it holds.
 */
public class SessionConfig {
    private String appId;
    private String baseUrl;
    private long timeoutMs;
    private String presetOperator;
    private String operator;
    private String processId;
    private String operatorAppId;
    private String operatorAppKey;
    private String origin;
    private String accessCode;
    private String resultCode;
    private String token;
    private String phoneNumber;
    private Object extraInfo;
    private long preTokenTime;
    private long tokenTime;
    private volatile boolean timedOut;
    private volatile boolean completed;
    private volatile boolean cancelled;
    private volatile boolean enabled;
    private volatile boolean started;

    /** The app id at the sign-in server ("app_id"). */
    public String getAppId() {
        return appId;
    }

    /** The app id at the sign-in server, as ClientReportTask/TokenRecordTask read it. */
    public String getScene() {
        return appId;
    }

    /** Sets the app id at the sign-in server. */
    public void setScene(String appId) {
        this.appId = appId;
    }

    /** The sign-in server's base URL (a setting), e.g. http://127.0.0.1:4711. */
    public String getRequestId() {
        return baseUrl;
    }

    /** Sets the sign-in server's base URL. */
    public void setRequestId(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The pre-token timeout in ms. */
    public long getErrorCode() {
        return timeoutMs;
    }

    /** Sets the pre-token timeout in ms. */
    public void setErrorCode(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** A preset operator ("CM"/"CU"/"CT"); empty means detect it from the SIM. */
    public String getErrorMessage() {
        return presetOperator;
    }

    /** Sets a preset operator. */
    public void setErrorMessage(String presetOperator) {
        this.presetOperator = presetOperator;
    }

    /** The operator of this session: "CM", "CU" or "CT". */
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /** The process id that the sign-in server gave this session. */
    public String getProcessId() {
        return processId;
    }

    /** The process id, as ClientReportTask/TokenRecordTask read it. */
    public String getResponseBody() {
        return processId;
    }

    /** Sets the process id. */
    public void setResponseBody(String processId) {
        this.processId = processId;
    }

    /** The operator app id that the sign-in server handed out. */
    public String getExtraData() {
        return operatorAppId;
    }

    public void setExtraData(String operatorAppId) {
        this.operatorAppId = operatorAppId;
    }

    /** The operator app key that the sign-in server handed out. */
    public String getSignature() {
        return operatorAppKey;
    }

    public void setSignature(String operatorAppKey) {
        this.operatorAppKey = operatorAppKey;
    }

    /** The session's random key that encrypts the risk info. */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /** The operator's access code from the pre-token. */
    public String getCallbackUrl() {
        return accessCode;
    }

    /** Stores the operator's access code. */
    public void setCallbackUrl(String accessCode) {
        this.accessCode = accessCode;
    }

    /** Stores the operator's last result code. */
    public void setRedirectUrl(String resultCode) {
        this.resultCode = resultCode;
    }

    /** The operator's access token from the token request. */
    public String getAppKey() {
        return token;
    }

    /** Stores the operator's access token. */
    public void setAppKey(String token) {
        this.token = token;
    }

    /** The masked phone number from the pre-token. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Extra info handed back with every result; may be null. */
    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** How long the pre-token took, in ms. */
    public long getStartTime() {
        return preTokenTime;
    }

    /** Stores how long the pre-token took, in ms. */
    public void setStartTime(long preTokenTime) {
        this.preTokenTime = preTokenTime;
    }

    /** How long the token request took, in ms. */
    public long getDeadline() {
        return tokenTime;
    }

    /** Stores how long the token request took, in ms. */
    public void setDeadline(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    /** Whether the pre-token timed out (a timeout result was given). */
    public boolean isAttached() {
        return timedOut;
    }

    /** Marks the pre-token as timed out. */
    public void setAttached(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /** Whether the pre-token gave its one result. */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** Whether the session was cancelled; no result is delivered after that. */
    public boolean isAuthorized() {
        return cancelled;
    }

    /** Marks the session as cancelled. */
    public void setAuthorized(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Whether the pre-token succeeded with a phone number. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the token request got a token. */
    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
