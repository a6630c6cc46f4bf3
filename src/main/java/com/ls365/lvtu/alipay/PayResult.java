/*
 * Extracts resultStatus from a result string made of ";"-separated key={value} parts; null or
 * empty input leaves the status null.
 */
package com.ls365.lvtu.alipay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;

    public PayResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] resultParams = result.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
        }
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "resultStatus='" + resultStatus + '\'' +
                '}';
    }

    /**
     * For "resultStatus={9000}", the prefix "resultStatus={" ends at index 14 and the last "}" is
     * at index 18, which gives "9000".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
