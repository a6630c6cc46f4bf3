// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a sticker (image) message.
package cn.wildfirechat.message;

public class StickerMessageContent extends MediaMessageContent {
    public int width;
    public int height;

    @Override
    public int getMessageContentType() { return 7; }

    @Override
    public String digest(Message message) { return "[动画表情]"; }
}
