/*
 * Callback for a paged request: success passes the data, a last-page flag and a message, and
 * failure passes a state code and a message.
 */
package com.ls365.lvtu.https;

/**
 * Http回调
 */
public abstract class
HttpPageResult<T> {
    public abstract void OnSuccess(T t, int isLastPage,String msg);

    public abstract void OnFail(int state,String msg);


}
