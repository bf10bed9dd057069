/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text, and decrypt
 * reverses that. Both directions build the 16-byte key through padKey and use the same IV bytes,
 * so a value decrypts only under the key string it was encrypted with. Failures come back as null
 * rather than as exceptions.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String decrypt(String str, String str2) {
        if (str == null) {
            return null;
        }
        // Flag 11 is URL_SAFE (8) | NO_WRAP (2) | NO_PADDING (1), the same set encrypt writes
        // with; changing it on one side only breaks the round trip.
        byte[] decode = Base64.decode(str, 11);
        try {
            byte[] padKey = padKey(str2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(padKey, "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; the IV must match the one encrypt uses, or the first
            // block decrypts to wrong bytes.
            instance.init(2, secretKeySpec, new IvParameterSpec("16-Bytes--String".getBytes()));
            return new String(instance.doFinal(decode), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e2) {
        }
        return null;
    }

    public static String encrypt(String str, String str2) {
        if (str == null) {
            return null;
        }
        try {
            byte[] padKey = padKey(str2);
            SecretKeySpec secretKeySpec = new SecretKeySpec(padKey, "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(1, secretKeySpec, new IvParameterSpec("16-Bytes--String".getBytes()));
            return Base64.encodeToString(instance.doFinal(str.getBytes()), 11);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            return null;
        }
    }

    // Zero-pads or truncates the UTF-8 key bytes to a 16-byte AES key
    public static byte[] padKey(String str) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes("UTF-8");
        byte[] bArr = new byte[16];
        // Example: key "abc" gives its 3 bytes then 13 zeros, while a 20-byte key keeps only its
        // first 16 bytes. A null key throws NullPointerException at getBytes, which neither caller
        // catches.
        System.arraycopy(bytes, 0, bArr, 0, Math.min(bytes.length, 16));
        return bArr;
    }
}
