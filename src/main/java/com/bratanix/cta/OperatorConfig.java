package com.bratanix.cta;

import org.json.JSONObject;

/**
 * The operators' app ids and secrets for this app. They are not written in code: RequestManager
 * fills them from the sign-in server's config answer.
 */
public class OperatorConfig {
    /** China Telecom gateway app id and secret. */
    public static String ctAppId;
    /**
     * All fields stay null until the first update; GYManager hands the CT pair to CtAuth only
     * after the config answer has arrived.
     */
    public static String ctAppSecret;
    /** China Unicom app id and secret. */
    public static String cuAppId;
    public static String cuAppSecret;
    /** App id of the one-login SDK (China Mobile pre-login and the auth page). */
    public static String oneLoginAppId;
    /** App id of the one-pass SDK (China Mobile number check). */
    public static String onePassAppId;

    /**
     * Takes the values of the sign-in server's config answer; keys missing there keep their value.
     */
    public static void update(JSONObject config) {
        // An absent key keeps the old value, so a partial answer leaves the rest as they were; a
        // present key overwrites it, an empty string included.
        ctAppId = config.optString("ctAppId", ctAppId);
        ctAppSecret = config.optString("ctAppSecret", ctAppSecret);
        cuAppId = config.optString("cuAppId", cuAppId);
        cuAppSecret = config.optString("cuAppSecret", cuAppSecret);
        oneLoginAppId = config.optString("oneLoginAppId", oneLoginAppId);
        onePassAppId = config.optString("onePassAppId", onePassAppId);
    }
}
