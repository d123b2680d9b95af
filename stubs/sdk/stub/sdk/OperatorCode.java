/*
 * Stand-in part shared by the operator SDK stand-ins (China Mobile, Unicom, Telecom) and the sign-in server
 * stand-in: the signed code of a SIM line that they issue and check, and the masked number they show.
 */
package stub.sdk;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OperatorCode {
    /** How long an issued access code or signed code is valid. */
    public static final long LIFETIME_MS = 120000;

    private OperatorCode() {
    }

    /** 138****5678: the first three and the last four digits of the line. */
    public static String mask(String line) {
        return line.length() < 8 ? line : line.substring(0, 3) + "****" + line.substring(line.length() - 4);
    }

    /** A signed code of the line: Base64url JSON {phone, operator, app_id, exp}, ".", hex HMAC-SHA256 with the secret. */
    public static String sign(String secret, String line, String appId, String operator) {
        try {
            String payload = Base64.encodeToString(new JSONObject().put("phone", line).put("operator", operator)
                    .put("app_id", appId).put("exp", System.currentTimeMillis() + LIFETIME_MS).toString()
                    .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return payload + "." + hmacHex(secret, payload);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex HMAC-SHA256 of the payload with the secret. */
    public static String hmacHex(String secret, String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                sig.append(String.format("%02x", b));
            }
            return sig.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
