/*
 * Plays the number game screen through its keypad under Robolectric. A round picks four numbers
 * with a spinner and may run a solver on a background thread, so settle() runs after setup, after
 * each key and after each press of the next button, before any view is read. One test enters a
 * solution from NumberCombination key by key and then gives up on the next round; the other clears
 * a shown solution and checks that the next button starts a fresh round.
 */
package com.telsatec.compass.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsatec.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import calculator.NumberCombination;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    /**
     * Set by each test from its controller; settle() and press() read its fields.
     */
    private GameMainActivity game;

    /** Lets the number spinner (when it runs) and the expression solver finish. */
    private void settle(boolean spinning) throws InterruptedException {
        // Stops once the spinner is done (when waiting for it) and no solver thread is referenced,
        // or after 500 passes; each pass joins the solver for up to 2 s and then idles the main
        // looper so the results it posted are applied.
        for (int i = 0; i < 500 && ((spinning && !game.spinnerDone) || game.solverThread != null); i++) {
            Thread solver = game.solverThread;
            if (solver != null) {
                solver.join(2000);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle applies anything posted after the loop condition turned false.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(String label) throws InterruptedException {
        // Keys are matched by label among the recycler view's attached children, so a key that is
        // not laid out counts as missing and throws.
        for (int i = 0; i < game.mRecyclerView.getChildCount(); i++) {
            TextView key = (TextView) game.mRecyclerView.getChildAt(i);
            if (key.getText().toString().equals(label)) {
                key.performClick();
                settle(false);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void keypadAnswerIsJudgedAndGivingUpShowsASolution() throws InterruptedException {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
        settle(true);
        int[] numbers = {game.number1, game.number2, game.number3, game.number4};
        assertEquals(String.valueOf(numbers[0]), game.textViewA.getText().toString());

        // The first listed solution for the four numbers is typed one character at a time, each
        // character being a key label.
        String solution = (String) NumberCombination.generate(numbers[0], numbers[1], numbers[2], numbers[3]).get(0);
        for (int i = 0; i < solution.length(); i++) {
            char c = solution.charAt(i);
            if (c == '1' && i + 1 < solution.length() && solution.charAt(i + 1) == '0') {
                press("1");
                press("0");
                i++;
            } else {
                press(String.valueOf(c));
            }
        }
        // A correct entry shows the expression, = 24, the success view and the 下一题 label.
        assertEquals(solution, game.answerText.getText().toString());
        assertEquals("= 24", game.resultText.getText().toString());
        assertEquals(View.VISIBLE, game.gameSuccess.getVisibility());
        assertEquals("下一题", game.nextBt.getText().toString());

        game.nextBt.performClick();   // next round
        settle(true);
        assertEquals("", game.answerText.getText().toString());
        game.nextBt.performClick();   // give up
        settle(false);
        String shown = game.answerText.getText().toString();
        // Giving up shows one of the solutions for the current numbers, so the test checks that it
        // is in the generated list rather than comparing with a fixed string.
        assertTrue(shown, NumberCombination.generate(game.number1, game.number2, game.number3, game.number4).contains(shown));
        assertEquals("= 24", game.resultText.getText().toString());
        controller.destroy();
    }

    @Test
    public void clearingTheShownSolutionLeavesNextStartingANewRound() throws InterruptedException {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
        settle(true);
        game.nextBt.performClick();   // give up
        settle(false);
        // Each del removes part of the answer until it is empty.
        while (game.answerText.length() > 0) {
            press("del");
        }
        assertEquals("下一题", game.nextBt.getText().toString());
        game.nextBt.performClick();   // next round
        settle(true);
        assertEquals("", game.answerText.getText().toString());
        // A fresh round starts with the 放弃 label on the next button.
        assertEquals("放弃", game.nextBt.getText().toString());
        controller.destroy();
    }
}
