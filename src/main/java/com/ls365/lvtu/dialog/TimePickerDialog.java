/*
 * The chosen date lives in one Calendar. show() copies its fields into up to five NumberPickers,
 * and confirm rebuilds it from the first columns pickers and passes it, with key, to the callback.
 * Pickers show months as 1–12 while Calendar counts 0–11, so every copy adds or subtracts one.
 * show() reads columns each time, so the column setters take effect on the next show().
 */
package com.ls365.lvtu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ls365.lvtu.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date picker. By default it picks year, month and day; setChooseYearAndMonth,
 * setChooseYear and setChoseyyyyMMddHHmm change the columns. The window is only built on the first
 * show(), so this may be created before the activity is. Confirm reports (key, date) and closes.
 */
public class TimePickerDialog {
    public interface TimePickerCallBack {
        void onTimeSelect(String key, Date date);
    }

    /**
     * IDS and FIELDS are parallel: index i names both a picker and the Calendar field it edits,
     * and columns counts how many are used, starting from index 0.
     */
    private static final int[] IDS = {R.id.time_picker_year, R.id.time_picker_month, R.id.time_picker_day,
            R.id.time_picker_hour, R.id.time_picker_minute};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final Context context;
    private final String key;
    private final Calendar calendar = Calendar.getInstance();
    private int columns = 3;
    private boolean outSideCancelable = true;
    private String title;
    private TimePickerCallBack callBack;
    private Dialog dialog;
    private TextView titleView;
    private final NumberPicker[] pickers = new NumberPicker[5];

    public TimePickerDialog(Context context) {
        // Without a key, an empty key is reported.
        this("", context);
    }

    public TimePickerDialog(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    /** time: the date shown first, in milliseconds. */
    public TimePickerDialog(Context context, long time) {
        this("", context);
        // Only sets the starting value; otherwise the current time is shown first.
        calendar.setTimeInMillis(time);
    }

    public void setTimerPickerCallBack(TimePickerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before the first show() the title is only stored; build() applies it.
        if (titleView != null) titleView.setText(title);
    }

    public void setChooseYear() {
        columns = 1;
    }

    public void setChooseYearAndMonth() {
        columns = 2;
    }

    public void setChoseyyyyMMddHHmm() {
        columns = 5;
    }

    public void show() {
        if (dialog == null) build();
        for (int i = 0; i < 5; i++) {
            pickers[i].setVisibility(i < columns ? View.VISIBLE : View.GONE);
            // Month adds one: Calendar.MONTH 0 for January shows as 1.
            pickers[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            // The day maximum is refreshed after month is set and before day, so the day is
            // checked against the chosen month's length rather than a previous one.
            if (i == 1) updateDays();
        }
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }

    private void build() {
        dialog = new Dialog(context, R.style.dialog_dark);
        View view = View.inflate(context, R.layout.dialog_time_picker, null);
        titleView = view.findViewById(R.id.time_picker_title);
        titleView.setText(title);
        // Fixed bounds; the day maximum of 31 is narrowed per month by updateDays, and years
        // outside 1900–2100 cannot be picked.
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < 5; i++) {
            pickers[i] = view.findViewById(IDS[i]);
            pickers[i].setMinValue(ranges[i][0]);
            pickers[i].setMaxValue(ranges[i][1]);
        }
        // Only year and month change a month's length, so only they refresh the day column.
        pickers[0].setOnValueChangedListener((p, o, n) -> updateDays());
        pickers[1].setOnValueChangedListener((p, o, n) -> updateDays());
        view.findViewById(R.id.time_picker_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.time_picker_ok).setOnClickListener(v -> {
            // clear() plus 1 January leave hidden columns at their defaults: with two columns,
            // picking 2024 and 3 gives 1 March 2024 at 00:00.
            calendar.clear();
            calendar.set(pickers[0].getValue(), 0, 1);
            for (int i = 1; i < columns; i++) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
            dialog.dismiss();
            // The dialog closes before the callback runs; the same Calendar then seeds the pickers
            // on the next show().
            if (callBack != null) callBack.onTimeSelect(key, calendar.getTime());
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A full-width sheet pinned to the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The day column ends at the length of the chosen month. */
    private void updateDays() {
        // A separate Calendar, so the dialog's own date is not touched while the user scrolls.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        // February 2024 gives 29 and February 2023 gives 28.
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
