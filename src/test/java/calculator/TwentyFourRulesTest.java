/*
 * Checks the 24-game solver and the expression evaluator.
 */
package calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evaluator.ExpressionEvaluator;

public class TwentyFourRulesTest {

    @Test
    public void fractionsCountAndImpossibleSetsAreRefused() {
        // 3, 3, 8, 8 reach 24 only through the fraction 8/3: 3 − 8/3 = 1/3 and 8 ÷ 1/3 = 24. Four
        // ones reach at most 4.
        assertTrue(NumberCombination.generate(3, 3, 8, 8).contains("8÷(3-(8÷3))"));
        assertFalse(NumberCombination.isValid(1, 1, 1, 1));
        assertTrue(NumberCombination.isValid(1, 2, 3, 4));
    }

    @Test
    public void evaluatorAnswersValuesDivisionByZeroAndUnfinishedText() {
        // Each result is a one-element array. It holds "nan" for division by zero, and an empty
        // string for a trailing operator or an unclosed bracket. In -(1-6)/2 = 5/2 = 2.5, the
        // leading minus applies to the bracket.
        assertArrayEquals(new String[]{"24"}, ExpressionEvaluator.evaluate("8/(3-8/3)"));
        assertArrayEquals(new String[]{"2.5"}, ExpressionEvaluator.evaluate("-(1-6)/2"));
        assertArrayEquals(new String[]{"0.5"}, ExpressionEvaluator.evaluate("50%"));
        assertArrayEquals(new String[]{"nan"}, ExpressionEvaluator.evaluate("4/(2-2)"));
        assertArrayEquals(new String[]{""}, ExpressionEvaluator.evaluate("3+"));
        assertArrayEquals(new String[]{""}, ExpressionEvaluator.evaluate("(3+4"));
    }
}
