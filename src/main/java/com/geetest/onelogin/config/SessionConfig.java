package com.geetest.onelogin.config;

/**
 * State of one OneLogin session (one pre-token and the token after it).
 */
public class SessionConfig {
    /**
     * These plain fields get no cross-thread visibility from this class; only the flags below are
     * volatile.
     */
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
    /**
     * Durations are in ms; both stay 0 until they are set.
     */
    private long preTokenTime;
    private long tokenTime;
    /**
     * Volatile, so a flag set on one thread is seen by the next read on another. A read followed
     * by a set is still two steps, not one atomic change.
     */
    private volatile boolean timedOut;
    private volatile boolean completed;
    private volatile boolean cancelled;
    private volatile boolean preTokenSuccess;
    private volatile boolean tokenReceived;

    /** The app id at the sign-in server ("app_id"). */
    public String getAppId() {
        return appId;
    }

    /** Sets the app id at the sign-in server. */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The sign-in server's base URL (a setting), e.g. http://127.0.0.1:4711. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** Sets the sign-in server's base URL. */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The pre-token timeout in ms. */
    public long getTimeoutMs() {
        return timeoutMs;
    }

    /** Sets the pre-token timeout in ms. */
    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** A preset operator ("CM"/"CU"/"CT"); empty means detect it from the SIM. */
    public String getPresetOperator() {
        return presetOperator;
    }

    /** Sets a preset operator. */
    public void setPresetOperator(String presetOperator) {
        this.presetOperator = presetOperator;
    }

    /** The operator of this session: "CM", "CU" or "CT". */
    public String getOperator() {
        return operator;
    }

    /**
     * Copied into every success result as "operatorType".
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /** The process id that the sign-in server gave this session. */
    public String getProcessId() {
        return processId;
    }

    /** Sets the process id. */
    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /** The operator app id that the sign-in server handed out. */
    public String getOperatorAppId() {
        return operatorAppId;
    }

    public void setOperatorAppId(String operatorAppId) {
        this.operatorAppId = operatorAppId;
    }

    /** The operator app key that the sign-in server handed out. */
    public String getOperatorAppKey() {
        return operatorAppKey;
    }

    public void setOperatorAppKey(String operatorAppKey) {
        this.operatorAppKey = operatorAppKey;
    }

    /** The session's random key that encrypts the risk info. */
    public String getOrigin() {
        return origin;
    }

    /**
     * Crypto.encrypt uses this as the AES key. Its UTF-8 bytes must be a valid AES key length (16
     * for the protocol's AES-128), or every encryption returns "". A RandomStrings.generate(16)
     * value gives 16 bytes.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /** The operator's access code from the pre-token. */
    public String getAccessCode() {
        return accessCode;
    }

    /** Stores the operator's access code. */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /** Stores the operator's last result code. */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /** The operator's access token from the token request. */
    public String getToken() {
        return token;
    }

    /** Stores the operator's access token. */
    public void setToken(String token) {
        this.token = token;
    }

    /** The masked phone number from the pre-token. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Put into the pre-token result as "number"; null leaves that key out.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Extra info handed back with every result; may be null. */
    public Object getExtraInfo() {
        return extraInfo;
    }

    /**
     * Put into every success result as "extraInfo"; when null the key is left out.
     */
    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** How long the pre-token took, in ms. */
    public long getPreTokenTime() {
        return preTokenTime;
    }

    /** Stores how long the pre-token took, in ms. */
    public void setPreTokenTime(long preTokenTime) {
        this.preTokenTime = preTokenTime;
    }

    /** How long the token request took, in ms. */
    public long getTokenTime() {
        return tokenTime;
    }

    /** Stores how long the token request took, in ms. */
    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    /** Whether the pre-token timed out (a timeout result was given). */
    public boolean isTimedOut() {
        return timedOut;
    }

    /** Marks the pre-token as timed out. */
    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /** Whether the pre-token gave its one result. */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Nothing in this class ties completed, timedOut and cancelled together; each one is set on
     * its own.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** Whether the session was cancelled; no result is delivered after that. */
    public boolean isCancelled() {
        return cancelled;
    }

    /** Marks the session as cancelled. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Whether the pre-token succeeded with a phone number. */
    public boolean isPreTokenSuccess() {
        return preTokenSuccess;
    }

    public void setPreTokenSuccess(boolean preTokenSuccess) {
        this.preTokenSuccess = preTokenSuccess;
    }

    /** Whether the token request got a token. */
    public boolean isTokenReceived() {
        return tokenReceived;
    }

    public void setTokenReceived(boolean tokenReceived) {
        this.tokenReceived = tokenReceived;
    }
}
