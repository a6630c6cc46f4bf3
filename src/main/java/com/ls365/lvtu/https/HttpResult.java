package com.ls365.lvtu.https;

/**
 * Http回调
 */
public interface
HttpResult<T> {
    /**
     * state carries the server code, or -1 for transport errors.
     */
    void OnSuccess(T t,String msg);

    void OnFail(int state,String msg);


}
