package com.ls365.lvtu.utils;

import android.widget.EditText;

public class AMapUtil {

    /**
     * The trimmed text of the field, "" when there is none.
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }
}
