/*
 * Types into ToolMemoAdd's fields and shows rows through MyEvaluteAdapter. It checks that the
 * title and content are capped, with a tip dialog when text is cut, and how scores are formatted.
 * tip idles the looper and reads the latest dialog's title. repeat builds strings of a given
 * length.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.activity.ToolMemoAdd;
import com.ls365.lvtu.adapter.MyEvaluteAdapter;
import com.ls365.lvtu.bean.Evalute;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Input and display rules from utils/ as the screens install them.
 */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * Idles first, so the tip dialog posted by the cut has been shown.
     */
    private static String tip() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hl_title)).getText().toString();
    }

    /**
     * A new char array is filled with '\0', so replacing '\0' yields n copies of c.
     */
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void memoTitleAndContentAreCutAtTheirLimitWithATip() {
        Activity memo = Robolectric.buildActivity(ToolMemoAdd.class).setup().get();
        EditText title = memo.findViewById(R.id.et_name);
        // Setting 60 characters keeps 50 and brings up the tip about the 50-character title limit.
        title.setText(repeat('a', 60));
        assertEquals(50, title.length());
        assertEquals("标题最大限制50字", tip());

        title.getText().append("b");
        assertEquals(repeat('a', 50), title.getText().toString());
        // With 50 characters, removing 2 and inserting 3 would give 51. Only "xy" of the
        // replacement is kept, giving 2 + 48 = 50.
        title.getText().replace(0, 2, "xyz");
        assertEquals("xy" + repeat('a', 48), title.getText().toString());

        title.setText(repeat('a', 49));
        // This emoji is a surrogate pair, so adding it to 49 characters would give 51. It is
        // dropped entirely rather than split, and a single "b" still fits, giving 50.
        title.getText().append("\uD83D\uDE00");
        assertEquals(repeat('a', 49), title.getText().toString());
        title.getText().append("b");
        assertEquals(50, title.length());

        EditText content = memo.findViewById(R.id.et_content);
        // For the content field, 5001 characters are cut to 5000 and the 5000-character tip is
        // shown.
        content.setText(repeat('c', 5001));
        assertEquals(5000, content.length());
        assertEquals("详细内容最大限制5000字", tip());
    }

    @Test
    public void evaluationScoresShowWithoutTrailingZeros() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        double[] scores = {4.5, 5.0, 4.05, 0.0, 3.33335, 1.23456};
        // Scores are shown with trailing zeros removed and at most four decimals, for example 5.0
        // as "5", 3.33335 as "3.3334" and 1.23456 as "1.2346".
        String[] shown = {"4.5", "5", "4.05", "0", "3.3334", "1.2346"};
        List<Evalute> rows = new ArrayList<>();
        for (double s : scores) {
            rows.add(new Evalute("2021-05-01", "好评", "回复及时", s));
        }
        MyEvaluteAdapter adapter = new MyEvaluteAdapter(rows, host);
        for (int i = 0; i < scores.length; i++) {
            // Each row gets a new holder from a FrameLayout parent with view type 0, so no row's
            // text carries over to the next.
            BaseRecyclerHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(shown[i], ((TextView) holder.itemView.findViewById(R.id.item_number)).getText().toString());
        }
    }
}
