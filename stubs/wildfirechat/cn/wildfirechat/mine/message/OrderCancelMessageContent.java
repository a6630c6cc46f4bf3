// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: an order message (type 1002).
package cn.wildfirechat.mine.message;

public class OrderCancelMessageContent extends OrderMessageContent {
    public OrderCancelMessageContent() {
    }

    public OrderCancelMessageContent(String content) {
        super(content);
    }

    @Override
    public int getMessageContentType() { return 1002; }
}
