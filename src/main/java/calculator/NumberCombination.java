/*
 * Finds ways to make 24 from four integers by exhaustive recursion. search takes an ordered pair
 * from the current list and, through next, replaces that pair with each operation's result, then
 * recurses until one value remains. Every value is an unreduced fraction {numerator, denominator}
 * in longs, carried alongside its bracketed text. isValid stops at the first hit; generate
 * collects every distinct text in the order found.
 */
package calculator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The 24-point rules: four numbers, each used once, with + - * ÷ and brackets, must make 24.
 * Values are kept as exact fractions, so 8÷(3-8÷3) counts.
 */
public class NumberCombination {

    public static boolean isValid(int a, int b, int c, int d) {
        return !solve(a, b, c, d, true).isEmpty();
    }

    /**
     * Every expression of the four numbers that makes 24, written with the game's keys, e.g.
     * "((1+2)+3)*4". Empty when there is none.
     */
    public static List generate(int a, int b, int c, int d) {
        return solve(a, b, c, d, false);
    }

    private static List<String> solve(int a, int b, int c, int d, boolean firstOnly) {
        List<long[]> values = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int n : new int[]{a, b, c, d}) {
            // Each input starts as the fraction n/1.
            values.add(new long[]{n, 1});
            texts.add(String.valueOf(n));
        }
        // Different pick orders can build the same text; the set keeps one copy, in first-found
        // order.
        Set<String> found = new LinkedHashSet<>();
        search(values, texts, found, firstOnly);
        return new ArrayList<>(found);
    }

    private static void search(List<long[]> values, List<String> texts, Set<String> found, boolean firstOnly) {
        if (values.size() == 1) {
            long[] v = values.get(0);
            // Tests for 24 without dividing. Trace of 8÷(3-8÷3): 8÷3 gives {8,3}; 3-8/3 gives
            // {3·3-8·1, 1·3} = {1,3}; 8÷(1/3) gives {8·3, 1·1} = {24,1}, and 24 == 24·1.
            if (v[1] != 0 && v[0] == 24 * v[1]) {
                String t = texts.get(0);
                // Every step wraps its result in brackets, so the final text always has an outer
                // pair; it is removed here, e.g. "(((1+2)+3)*4)" becomes "((1+2)+3)*4".
                found.add(t.startsWith("(") && t.endsWith(")") ? t.substring(1, t.length() - 1) : t);
            }
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            for (int j = 0; j < values.size(); j++) {
                // Once isValid has a result, every level returns as soon as its loop resumes.
                if (firstOnly && !found.isEmpty()) {
                    return;
                }
                if (i == j) {
                    continue;
                }
                long[] x = values.get(i);
                long[] y = values.get(j);
                String tx = texts.get(i);
                String ty = texts.get(j);
                List<long[]> restValues = new ArrayList<>();
                List<String> restTexts = new ArrayList<>();
                for (int k = 0; k < values.size(); k++) {
                    if (k != i && k != j) {
                        restValues.add(values.get(k));
                        restTexts.add(texts.get(k));
                    }
                }
                // x+y and x*y are tried once per pair (i < j); - and ÷ both ways round
                if (i < j) {
                    next(restValues, restTexts, new long[]{x[0] * y[1] + y[0] * x[1], x[1] * y[1]}, "(" + tx + "+" + ty + ")", found, firstOnly);
                    next(restValues, restTexts, new long[]{x[0] * y[0], x[1] * y[1]}, "(" + tx + "*" + ty + ")", found, firstOnly);
                }
                next(restValues, restTexts, new long[]{x[0] * y[1] - y[0] * x[1], x[1] * y[1]}, "(" + tx + "-" + ty + ")", found, firstOnly);
                // Division by a zero value is skipped. A negative divisor's sign is moved to the
                // numerator, so every denominator stays positive and the sign test above holds.
                if (y[0] != 0) {
                    long num = x[0] * y[1];
                    long den = x[1] * y[0];
                    if (den < 0) {
                        num = -num;
                        den = -den;
                    }
                    next(restValues, restTexts, new long[]{num, den}, "(" + tx + "÷" + ty + ")", found, firstOnly);
                }
            }
        }
    }

    private static void next(List<long[]> restValues, List<String> restTexts, long[] value, String text, Set<String> found, boolean firstOnly) {
        List<long[]> values = new ArrayList<>(restValues);
        List<String> texts = new ArrayList<>(restTexts);
        values.add(value);
        texts.add(text);
        search(values, texts, found, firstOnly);
    }
}
