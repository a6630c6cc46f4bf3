/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package com.obtevia.im.model;

/**
 * IM中刷新消息列表用
 */
public class RefreshListEvent {

    public RefreshListEvent() {

    }

}
