/*
 * Holds the strings that name message kinds: text, image, card, voice and system.
 */
package com.ls365.lvtu.newBean

class MsgType {
    /**
     * These are var, so any caller can reassign them.
     */
    companion object {
        //文字消息
        var TEXT = "Text"

        //图片消息
        var IMAGE = "Image"

        //卡片消息
        var CARD = "Card"

        //语音消息
        var VOICE = "Voice"

        //系统消息
        var SYSTEM = "System"
    }
}
