package com.garririx.flawsweeper.util.oss;

import java.util.UUID;

/**
 * Unique object names for pictures put to OSS; the public URL is a picture host plus the key.
 */
public class OssKeyGenerator {

    /** A question picture of the user. */
    public static String generateKey(String uid) {
        return "ct/" + uid + "/" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
    }

    /** An avatar of the user. */
    public static String generateAvatarKey(String uid) {
        return "avatar/" + uid + "/" + System.currentTimeMillis() + ".jpg";
    }
}
