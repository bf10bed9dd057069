/*
 * A recursive-descent parser over the text with spaces removed. expression handles + and -, term
 * handles * and /, factor handles signs and %, and primary handles brackets, cbrt and literals,
 * each level calling the next, so * binds tighter than +. All levels share the pos cursor, which
 * only moves forward.
 */
package evaluator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Evaluates a calculator expression: numbers with an optional decimal point, + - * /, unary
 * signs, brackets, a postfix % (per cent) and cbrt. The first element of the result is the value
 * rounded to 10 decimals with trailing zeros dropped ("24", "2.5"), "nan" when it divides by zero,
 * or "" when the text is not a whole expression yet.
 */
public class ExpressionEvaluator {

    /**
     * Gives 34 significant digits to every add, subtract, multiply and divide, so a quotient that
     * never ends, such as 1/3, is rounded instead of throwing.
     */
    private static final MathContext MC = new MathContext(34);

    private final String text;
    private int pos;

    private ExpressionEvaluator(String text) {
        this.text = text.replace(" ", "");
    }

    public static String[] evaluate(String expression) {
        try {
            ExpressionEvaluator parser = new ExpressionEvaluator(expression);
            BigDecimal value = parser.expression();
            // Input such as "2)" parses 2 and stops at ")", so leftover text means the expression
            // is not whole.
            if (parser.pos != parser.text.length()) {
                return new String[]{""};
            }
            // Rounding and then stripping gives 10/4 = 2.5000000000, which becomes "2.5", and 1/3,
            // which becomes "0.3333333333".
            value = value.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
            // A zero result is replaced by plain ZERO so that it prints "0" whatever scale the
            // rounding left it with.
            if (value.signum() == 0) {
                value = BigDecimal.ZERO;
            }
            return new String[]{value.toPlainString()};
        } catch (ArithmeticException e) {
            return new String[]{"nan"};
        } catch (IllegalArgumentException e) {
            return new String[]{""};
        }
    }

    private BigDecimal expression() {
        BigDecimal value = term();
        while (pos < text.length()) {
            char op = text.charAt(pos);
            if (op == '+') {
                pos++;
                value = value.add(term(), MC);
            } else if (op == '-') {
                pos++;
                value = value.subtract(term(), MC);
            } else {
                break;
            }
        }
        return value;
    }

    private BigDecimal term() {
        BigDecimal value = factor();
        while (pos < text.length()) {
            char op = text.charAt(pos);
            if (op == '*') {
                pos++;
                value = value.multiply(factor(), MC);
            } else if (op == '/') {
                pos++;
                value = value.divide(factor(), MC);
            } else {
                break;
            }
        }
        return value;
    }

    private BigDecimal factor() {
        if (eat('-')) {
            // Signs recurse into factor, so "--2" gives 2 and "-2%" gives -0.02.
            return factor().negate();
        }
        if (eat('+')) {
            return factor();
        }
        BigDecimal value = primary();
        while (eat('%')) {
            value = value.divide(BigDecimal.valueOf(100), MC);
        }
        return value;
    }

    private BigDecimal primary() {
        if (eat('(')) {
            BigDecimal value = expression();
            if (!eat(')')) {
                throw new IllegalArgumentException("missing )");
            }
            return value;
        }
        // cbrt takes one whole factor ("cbrt27" or "cbrt(27)") and computes through double, so its
        // result has only double precision.
        if (text.startsWith("cbrt", pos)) {
            pos += 4;
            return new BigDecimal(Math.cbrt(factor().doubleValue()), MC);
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos);
        }
        return new BigDecimal(text.substring(start, pos));
    }

    private boolean eat(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }
}
