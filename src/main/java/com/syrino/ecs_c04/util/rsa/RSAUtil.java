package com.syrino.ecs_c04.util.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps a request's AES key with the server's RSA public key (RSA/ECB/PKCS1Padding); only the
 * server replacement holds the private key.
 */
public class RSAUtil {

    /**
     * base64Key: a Base64 X.509 (SubjectPublicKeyInfo) RSA key.
     */
    public static PublicKey getPublicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * The UTF-8 bytes of plain, encrypted, as standard Base64 without line breaks.
     */
    public static String encrypt(String plain, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
