package com.ls365.lvtu.https;

/**
 * Server reply: state 0 is success, msg the message, lastPage the paging flag, data the payload.
 */
public class HttpBean<T> {
    private int state;
    private String msg;
    private int lastPage;
    private T data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
