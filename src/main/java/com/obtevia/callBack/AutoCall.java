package com.obtevia.callBack;

/**
 * Outcome of a background task: onSuccess(), or onFail() with the cause's message.
 */
public interface AutoCall {
    void onSuccess();

    void onFail(String msg);
}
