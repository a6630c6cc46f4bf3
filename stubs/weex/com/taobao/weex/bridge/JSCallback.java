// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a callback back to the page.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
