/*
 * Two-outcome string callback: OnSuccess receives the result, OnFail an error text.
 */
package com.ls365.lvtu.Interface;

public interface WebHttpCall {
    void OnSuccess(String result);

    void OnFail(String error);
}
