/*
 * Result callback with two outcomes: OnSuccess gets a result string, OnFail a message.
 */
package com.ls365.lvtu.Interface;

public interface HttpResultCall {
    void OnSuccess(String result);

    void OnFail(String msg);
}
