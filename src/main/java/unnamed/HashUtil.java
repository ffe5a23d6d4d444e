package unnamed;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lowercase hex digits; an empty string for null.
 */
public class HashUtil {
    public static String hash(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
