/*
 * RSA helpers using PKCS#1 v1.5 padding with a public key built from a decimal modulus string and
 * exponent 65537. encryptLongText splits text into 117-character chunks, encrypts each with
 * rsaEncrypt, and joins their URL-safe, unpadded, unwrapped Base64 forms with '#'. decryptString
 * takes one such Base64 block and runs the cipher in decrypt mode with the same key.
 * buildPublicKey and rsaEncrypt print failures and return null instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

    @SuppressLint("NewApi")
    public static String decryptString(String encryptedString) throws Exception{

        // The modulus is getPublicModulus() followed by a further digit string, assembled exactly
        // as in encryptLongText so both use one key; the decrypted bytes become text with the
        // platform default charset.
        PublicKey publicKey = buildPublicKey(getPublicModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897",
                "65537");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The Base64 flags match the encoder's in encryptLongText; a '#'-joined multi-block string
        // must be split before calling this.
        byte[] input = cipher.doFinal(android.util.Base64.decode(encryptedString, android.util.Base64.URL_SAFE|android.util.Base64.NO_WRAP|android.util.Base64.NO_PADDING));
        return new String(input);
    }

    /**
     * Leading digits of the modulus; the concatenation order fixes the value.
     */
    public static String getPublicModulus(){
        return "11897" +
                "94998" +
                "213019" +
                "14185" +
                "9519984" +
                "56019941" +
                "8775" +
                "1589515" +
                "93166" +
                "251095" +
                "60414" +
                "154833" +
                "3489" +
                "29126" +
                "542511" +
                "17082" +
                "210488" +
                "19410" +
                "5324" +
                "342101" +
                "453178" +
                "28625801" +
                "071666" +
                "71387" +
                "58016" +
                "87486" +
                "12608" +
                "93726" +
                "330213" +
                "70666" +
                "9207120";
    }

    public static PublicKey buildPublicKey(String modulus, String exponent) {
        PublicKey publicKey = null;
        try {
            // Both strings are parsed as base-10 integers; a bad number or key spec is printed and
            // null returned.
            BigInteger bigIntModulus = new BigInteger(modulus);
            BigInteger bigIntPrivateExponent = new BigInteger(exponent);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus,
                    bigIntPrivateExponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }


    public static byte[] rsaEncrypt(byte[] content, java.security.Key key) {

        byte[] result = null;
        // Null or empty content or a null key returns null without touching the cipher; content
        // longer than the padding allows fails in doFinal and also yields null.
        if (null != content && content.length > 0 && null != key) {
            try {
                // 加密
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                result = cipher.doFinal(content);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String[] splitString(String string,int length) {
        String[] result;
        // Example: 250 characters with length 117 give i 2 and j 16, so three pieces of 117, 117
        // and 16; an empty string gives an empty array, and length 0 throws ArithmeticException.
        int i = string.length() / length;

        int j = string.length() % length;

        if (j == 0) {
            result = new String[i];
        } else {
            result = new String[i+1];
        }

        String temp = null;
        for (int k = 0; k < result.length; k++) {
            if (k == result.length - 1 && j != 0) {
                temp = string.substring(k * length, k * length + j);
            } else {
                temp = string.substring(k * length, k * length + length);
            }
            result[k] = temp;
        }

        return result;
    }

    // 将原明文字符串分成117位长的小包进行加密
    @SuppressLint("NewApi")
    public static String encryptLongText(String content) {
        String encryptedString = "";

        String[] array = splitString(content, 117);

        PublicKey publicKey = buildPublicKey(getPublicModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897",
                "65537");

        try {
            for(String item : array){
                // The first block goes in bare and each later one after '#', so blocks are
                // '#'-separated with none leading.
                if(encryptedString.equals("")){
                    encryptedString = encryptedString +
                            android.util.Base64.encodeToString(rsaEncrypt(item.getBytes("UTF-8"), publicKey),
                                    android.util.Base64.URL_SAFE|android.util.Base64.NO_WRAP|android.util.Base64.NO_PADDING);
                }else{
                    encryptedString = encryptedString + "#";
                    encryptedString = encryptedString +
                            android.util.Base64.encodeToString(rsaEncrypt(item.getBytes("UTF-8"), publicKey),android.util.Base64.URL_SAFE|android.util.Base64.NO_WRAP|android.util.Base64.NO_PADDING);

                }
            }
        }catch (Exception e) {
            // Any exception ends the loop and returns the blocks encoded so far; empty input
            // returns the empty string.
            e.printStackTrace();
        }

        return encryptedString;
    }

}
