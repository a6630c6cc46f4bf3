// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a text message.
package cn.wildfirechat.message;

public class TextMessageContent extends MessageContent {
    private String content;

    public TextMessageContent() {
    }

    public TextMessageContent(String content) {
        this.content = content;
    }

    public String getContent() { return content; }

    @Override
    public int getMessageContentType() { return 1; }

    @Override
    public String digest(Message message) { return content; }
}
