/*
 * Wraps one page of data together with an integer flag that tells whether it is the last page; the
 * type parameter is the page data type.
 */
package com.ls365.lvtu.https;

/**
 * 分页信息
 */
public class LastPageBean<T> {
    private int isLastPage;
    private T data;

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


}
