/*
 * Builds random strings of the requested length from digits and ASCII letters, drawing from one
 * shared SecureRandom.
 */
package app.util;

import java.security.SecureRandom;

public class RandomStrings {
    public static SecureRandom secureRandom = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is a digit with probability one half; otherwise it is an upper-case
            // or lower-case letter with equal odds. A length of zero or less returns an empty
            // string.
            if (secureRandom.nextInt(2) % 2 == 0) {
                int number = secureRandom.nextInt(2);
                if (number % 2 == 0) {
                    str.append((char) ((secureRandom.nextInt(26) + 65)));
                } else {
                    str.append((char) ((secureRandom.nextInt(26) + 97)));
                }
            } else {
                str.append(Integer.toString(secureRandom.nextInt(10)));
            }
        }
        return str.toString();
    }
}
