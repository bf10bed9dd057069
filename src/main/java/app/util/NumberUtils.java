/*
 * Rounds a double half-up to a given number of decimals through BigDecimal.
 */
package app.util;

import java.math.BigDecimal;

public class NumberUtils {
    //四舍五入保留指定位数小数，位数小于0时按0处理
    public static double round(double value, int newScale) {
        int scale = newScale < 0 ? 0 : newScale;
        // Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 at scale 2,
        // whereas new BigDecimal(2.675) would hold 2.67499… and give 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
}
