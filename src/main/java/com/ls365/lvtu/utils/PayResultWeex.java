/*
 * Wraps the result map returned by Alipay's payV2. It keeps the resultStatus, result and memo
 * entries so the payment handler can check the status code.
 */
package com.ls365.lvtu.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class PayResultWeex {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResultWeex(HashMap<String, String> rawResult) {
        // This return only applies when the map prints as an empty string. When it applies, all
        // three fields stay null.
        if (TextUtils.isEmpty(rawResult.toString())) {
            return;
        }
        //{resultStatus={4000};memo={订单支付失败};result={}}
        this.resultStatus = rawResult.get("resultStatus");
        this.result = rawResult.get("result");
        this.memo = rawResult.get("memo");

    }

    @Override
    public String toString() {
        // Rebuilds the raw "key={value}" format shown in the comment above.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    private String gatValue(String rawResult, String key) {
        String value = "";
        key = key + "={";
        value = rawResult.substring(rawResult.indexOf(key) + key.length(),
                rawResult.lastIndexOf("}"));
        return value;
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }
    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }
    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * Returns the same fixed table of Alipay status codes and their meanings for every result.
     */
    public String errorCode() {
        return "ErrorCode {\n" +
                "9000:订单支付成功\n" +
                "8000:正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态\n" +
                "4000:订单支付失败\n" +
                "5000:重复请求\n" +
                "6001:用户中途取消\n" +
                "6002:网络连接出错\n" +
                "6004:支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态\n" +
                "其它:其它支付错误\n" +
                "}";
    }
}
