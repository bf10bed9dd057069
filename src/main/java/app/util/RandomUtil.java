/*
 * Returns a random int in [min, max) from a new Random each call, or 0 when max is not above min.
 */
package app.util;

import java.util.Random;

public class RandomUtil {

    /***
     * 随机一个数，指定最小值和最大值
     * @param min
     * @param max
     * @return
     */
    public static int randomInt(int min,int max) {
        if(max>min) {
            Random random = new Random();
            return random.nextInt(max - min) + min;
        }
        return 0;
    }
}
