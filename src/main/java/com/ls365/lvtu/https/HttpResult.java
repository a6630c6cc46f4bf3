/*
 * Callback for a request: success passes the data and a message, and failure passes a state code
 * and a message.
 */
package com.ls365.lvtu.https;

/**
 * Http回调
 */
public abstract class
HttpResult<T> {
    public abstract void OnSuccess(T t,String msg);

    public abstract void OnFail(int state,String msg);


}
