// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: an order message (type 1005).
package cn.wildfirechat.mine.message;

public class OrderGiveUpAndApplyMessageContent extends OrderMessageContent {
    @Override
    public int getMessageContentType() { return 1005; }
}
