// Stand-in for the ZIM face verification SDK (com.alipay.face.api), which no registry serves: receives the outcome of a verification.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
