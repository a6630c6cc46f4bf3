package com.ls365.lvtu.https;

/**
 * Http回调
 */
public interface
HttpPageResult<T> {
    /**
     * isLastPage is passed through from the response unchanged.
     */
    void OnSuccess(T t, int isLastPage,String msg);

    void OnFail(int state,String msg);


}
