// Stand-in for the ZIM face verification SDK (com.alipay.face.api), which no registry serves: the outcome of a verification (1000 = verified).
package com.alipay.face.api;

public class ZIMResponse {
    public int code;

    public ZIMResponse(int code) {
        this.code = code;
    }
}
