/*
 * Drives the settings screen and the question screen under Robolectric and checks them against the
 * MyData singleton, which both activities read and write. Each test starts from the settings that
 * startFromLauncher writes into MyData and from a MainActivity opened by the package's launch
 * intent. The helpers choose, fill and start set up a run and open ShowInfo, and assertRefused
 * checks a start that must fail. The value helper evaluates each shown question on its own, so
 * md.result can be compared with it.
 */
package com.example.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewRootImpl;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Edit fields in the order that start reads them into minNum, maxNum, maxDivisor_0,
     * maxDivisor_1, count and digit, as startReadsFieldsAndOpensQuestions checks.
     */
    private static final int[] FIELDS = {R.id.main_edit_text_0, R.id.main_edit_text_1,
            R.id.main_edit_text_2, R.id.main_edit_text_3, R.id.main_edit_text_4, R.id.main_edit_text_5};
    /**
     * Indices 0 to 3 toggle the operators in the same order as md.arithmetic, indices 4 to 7 are
     * the other buttons, and index 8 starts the questions.
     */
    private static final int[] BUTTONS = {R.id.mian_button_0, R.id.mian_button_1, R.id.mian_button_2,
            R.id.mian_button_3, R.id.mian_button_4, R.id.mian_button_5, R.id.mian_button_6,
            R.id.mian_button_7, R.id.mian_button_8};
    /**
     * The same instance the activities use, so a test can set settings here directly and read the
     * generated questions and answers back.
     */
    private final MyData md = MyData.getInstance();
    private Intent launch;
    private MainActivity main;

    @Before
    public void startFromLauncher() {
        // Only addition is on, so each operator button a test presses is flipped from this known
        // state.
        md.arithmetic = new boolean[]{true, false, false, false};
        md.minNum = 1;
        md.maxNum = 999;
        md.maxDivisor_0 = 50;
        md.maxDivisor_1 = 50;
        md.count = 10;
        md.digit = 3;
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.information");
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Clicks only the buttons whose operator differs from the wanted one, since each click flips
     * it; needs at least four values.
     */
    private void choose(boolean... operators) {
        for (int i = 0; i < 4; i++)
            if (md.arithmetic[i] != operators[i])
                main.findViewById(BUTTONS[i]).performClick();
    }

    /**
     * Fills fields from the first one on; fields past the given texts keep what they held, and an
     * empty string clears a field.
     */
    private void fill(String... texts) {
        for (int i = 0; i < texts.length; i++)
            ((EditText) main.findViewById(FIELDS[i])).setText(texts[i]);
    }

    /**
     * Presses start and returns the ShowInfo that its Intent opens, its window shown as a device's
     * window manager shows it (Robolectric leaves it hidden, and a hidden Chronometer does not tick).
     */
    private ShowInfo start() {
        main.findViewById(R.id.mian_button_8).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowInfo.class.getName(), intent.getComponent().getClassName());
        ShowInfo show = Robolectric.buildActivity(ShowInfo.class, intent).setup().get();
        ((ViewRootImpl) show.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Runs pending main-looper work so the list rows are bound before a test reads them.
        idle();
        return show;
    }

    /**
     * The start press must show the given toast and queue no activity; getNextStartedActivity also
     * takes any queued intent off the queue.
     */
    private void assertRefused(String toast) {
        main.findViewById(R.id.mian_button_8).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static TextView question(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_text_view_0);
    }

    private static EditText answer(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_edit_text_0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of a question as it is shown, with its brackets; every division must be exact. */
    private static long value(String question) {
        // The group excludes brackets, so the innermost pair is found first and replaced by its
        // value, and the call recurses until none is left.
        Matcher bracket = Pattern.compile("\\(([^()]*)\\)").matcher(question);
        if (bracket.find())
            return value(question.substring(0, bracket.start()) + value(bracket.group(1))
                    + question.substring(bracket.end()));
        // Splits on single spaces, which relies on the question putting exactly one space around
        // each operator.
        List<String> t = new ArrayList<>(Arrays.asList(question.replace("=", "").trim().split(" ")));
        // Two passes give × and ÷ precedence over + and -, each left to right: "2 + 3 × 4 = "
        // becomes [2, +, 12], then [14].
        for (String operators : new String[]{"×÷", "+-"}) {
            for (int i = 1; i < t.size(); ) {
                if (!operators.contains(t.get(i))) {
                    // Skips to the next operator slot, since tokens alternate number and operator.
                    i += 2;
                    continue;
                }
                long a = Long.parseLong(t.get(i - 1)), b = Long.parseLong(t.get(i + 1));
                if (t.get(i).equals("÷"))
                    assertEquals(question, 0, a % b);
                // The operator is removed, the left number is replaced by the result and the right
                // number, now at i, is removed; i stays put because the next operator has moved
                // there.
                String op = t.remove(i);
                t.set(i - 1, "" + (op.equals("+") ? a + b : op.equals("-") ? a - b
                        : op.equals("×") ? a * b : a / b));
                t.remove(i);
            }
        }
        return Long.parseLong(t.get(0));
    }

    @Test
    public void launcherOpensSettingsScreen() {
        // The launch intent must resolve to MainActivity, and every field and button id must be
        // present with the expected widget type.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        for (int id : FIELDS)
            assertTrue(main.findViewById(id) instanceof EditText);
        for (int id : BUTTONS)
            assertTrue(main.findViewById(id) instanceof Button);
    }

    @Test
    public void operatorButtonsFlipTheirOperator() {
        Button subtraction = main.findViewById(R.id.mian_button_1);
        // Subtraction starts off, so one click turns it on with a "√" label and a second turns it
        // off with "×".
        subtraction.performClick();
        assertTrue(md.arithmetic[MyData.SUBTRACTION]);
        assertEquals("√", subtraction.getText().toString());
        subtraction.performClick();
        assertFalse(md.arithmetic[MyData.SUBTRACTION]);
        assertEquals("×", subtraction.getText().toString());
        Button addition = main.findViewById(R.id.mian_button_0);
        assertEquals("√", addition.getText().toString());
        addition.performClick();
        assertFalse(md.arithmetic[MyData.ADDITION]);
        assertEquals("×", addition.getText().toString());
    }

    @Test
    public void unbuiltFeaturesOnlyToast() {
        // Button 4 shows no toast, while buttons 5 to 7 each add one, so after button i the count
        // is i - 4: 1, 2, 3.
        main.findViewById(R.id.mian_button_4).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        for (int i = 5; i <= 7; i++) {
            main.findViewById(BUTTONS[i]).performClick();
            assertEquals(i - 4, ShadowToast.shownToastCount());
            assertEquals("待开发！", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startReadsFieldsAndOpensQuestions() {
        // Addition and multiplication are on; the test then expects md.bracket to be set.
        choose(true, false, true, false);
        fill("2", "30", "9", "8", "5", "4");
        start();
        assertEquals(2, md.minNum);
        assertEquals(30, md.maxNum);
        assertEquals(9, md.maxDivisor_0);
        assertEquals(8, md.maxDivisor_1);
        assertEquals(5, md.count);
        assertEquals(4, md.digit);
        assertTrue(md.bracket);
    }

    @Test
    public void divisionAloneIsAValidChoice() {
        choose(false, false, false, true);
        start();
        assertFalse(md.bracket);
        for (String question : md.strInfo)
            assertTrue(question, question.matches("\\d+( ÷ \\d+)+ = "));
    }

    @Test
    public void startRefusesBadSettingsAndKeepsEmptyFields() {
        fill("-1");
        assertRefused("请输入正整数！");
        // The fifth value, count, is larger than an int can hold.
        fill("1", "", "", "", "99999999999");
        assertRefused("请输入正整数！");
        fill("1", "", "", "", "", "0");
        assertRefused("请输入正整数！");
        fill("50", "50", "", "", "", "3");
        assertRefused("最大数不能小于或等于最小数！");
        choose(false, false, true, false);
        fill("1", "50", "2");
        // With multiplication on, a maxDivisor_0 of 2 is refused.
        assertRefused("最大乘数和最大除数不能小于3！");
        fill("1", "50");
        // The third field still holds "2", yet with no operator chosen the refusal is for the
        // operator choice.
        choose(false, false, false, false);
        assertRefused("请选择至少一个算法！");
        md.count = 7;
        md.maxDivisor_0 = 12;
        // Empty fields leave the MyData values in place; maxNum reads 50, not 999, because a
        // refused press had already stored it.
        fill("", "", "", "", "", "");
        choose(false, true, false, false);
        start();
        assertEquals(7, md.count);
        assertEquals(12, md.maxDivisor_0);
        assertEquals(50, md.maxNum);
    }

    @Test
    public void showInfoListsQuestionsAndRunsTheClock() {
        ShowInfo show = start();
        RecyclerView list = show.findViewById(R.id.rv_recycler_view);
        // Ten rows, one per question, from md.count set in startFromLauncher.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(md.strInfo[0], question(list, 0).getText().toString());
        assertTrue(md.strInfo[0].endsWith(" = "));
        TextView clock = show.findViewById(R.id.show_chronometer_0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The clock ticks only because start made the window visible.
        assertNotEquals("00:00", clock.getText().toString());
    }

    @Test
    public void questionsFollowTheSettings() {
        boolean[][] choices = {{true, false, true, false}, {false, true, false, true},
                {true, true, true, true}};
        for (boolean[] chosen : choices) {
            choose(chosen);
            md.count = 50;
            start();
            assertEquals(50, md.strInfo.length);
            String operators = "";
            for (int i = 0; i < 4; i++)
                if (chosen[i])
                    operators += "+-×÷".charAt(i);
            boolean bracket = false;
            for (int i = 0; i < md.count; i++) {
                String q = md.strInfo[i];
                // Splitting on numbers with limit -1 gives one more piece than there are numbers,
                // so "12 + 3 × 4 = " gives 4 pieces and 3 numbers, matching digit.
                assertEquals(q, 3, q.split("\\d+", -1).length - 1);
                for (char c : q.replaceAll("[\\d ()=]", "").toCharArray())
                    assertTrue(q, operators.indexOf(c) >= 0);
                bracket |= q.contains("(");
                // Every answer must be a whole number of at least zero and equal the shown
                // question's own value.
                assertTrue(q, md.result[i] >= 0 && md.result[i] % 1 == 0);
                assertEquals(q, (long) md.result[i], value(q));
            }
            // Among 50 questions of each operator set, at least one has brackets.
            assertTrue(bracket);
        }
        choose(false, true, false, false);
        fill("", "", "", "", "", "2");
        start();
        for (int i = 0; i < md.count; i++) {
            String[] t = md.strInfo[i].split(" ");
            // With digit 2 and subtraction only, each question is "a - b = ", so its answer is a -
            // b.
            assertEquals(Long.parseLong(t[0]) - Long.parseLong(t[2]), (long) md.result[i]);
        }
        // A smallest number of 0 kept from a start without subtraction, then bracketed subtraction.
        fill("0", "2", "", "", "200", "3");
        choose(true, false, false, false);
        start();
        // Only the first field is cleared, so count stays 200 and the smallest number stays 0 from
        // the run before.
        fill("");
        choose(true, true, false, false);
        start();
        for (int i = 0; i < md.count; i++)
            assertEquals(md.strInfo[i], (long) md.result[i], value(md.strInfo[i]));
    }

    @Test
    public void typedAnswersStayWithTheirQuestionsWhenRowsAreRecycled() {
        md.count = 40;
        ShowInfo show = start();
        RecyclerView list = show.findViewById(R.id.rv_recycler_view);
        answer(list, 0).setText("12");
        answer(list, 1).setText("5");
        list.scrollToPosition(39);
        idle();
        // Row 0 has left the screen, so its view holder is gone or reused for another row.
        assertNull(list.findViewHolderForAdapterPosition(0));
        answer(list, 39).setText("7");
        list.scrollToPosition(0);
        idle();
        assertEquals(12, md.myresult[0], 0);
        assertEquals(5, md.myresult[1], 0);
        assertEquals(7, md.myresult[39], 0);
        // 12 + 5 + 7 = 24, so no other question got a value from a reused row's text.
        assertEquals(24, Arrays.stream(md.myresult).sum(), 0);
        assertEquals("12", answer(list, 0).getText().toString());
    }

    @Test
    public void checkMarksAnswersOnceAndStopsTheClock() {
        ShowInfo show = start();
        RecyclerView list = show.findViewById(R.id.rv_recycler_view);
        String first = md.strInfo[0], second = md.strInfo[1];
        answer(list, 0).setText("" + (long) md.result[0]);
        // The second answer is one more than the correct result, so it must be marked wrong.
        answer(list, 1).setText("" + ((long) md.result[1] + 1));
        Button check = show.findViewById(R.id.show_button_0);
        check.performClick();
        idle();
        assertEquals(first + (long) md.result[0] + "│✔│", md.strInfo[0]);
        // The correct result, not the typed one, is appended after the question, followed by the
        // mark.
        assertEquals(second + (long) md.result[1] + "│✘│", md.strInfo[1]);
        assertEquals(md.strInfo[0], question(list, 0).getText().toString());
        TextView clock = show.findViewById(R.id.show_chronometer_0);
        String stopped = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The clock text does not change after check, so the clock has stopped.
        assertEquals(stopped, clock.getText().toString());
        check.performClick();
        // A second check appends nothing, so each question is marked only once.
        assertEquals(first + (long) md.result[0] + "│✔│", md.strInfo[0]);
        assertEquals(second + (long) md.result[1] + "│✘│", md.strInfo[1]);
    }
}
