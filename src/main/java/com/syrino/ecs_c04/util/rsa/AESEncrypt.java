package com.syrino.ecs_c04.util.rsa;

import java.security.SecureRandom;

/**
 * Makes the random AES key of one encrypted request.
 */
public class AESEncrypt {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length random characters from [A-Za-z0-9].
     */
    public static String getRandomKey(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
