// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: an order message (type 1007).
package cn.wildfirechat.mine.message;

public class OrderSureFinishMessageContent extends OrderMessageContent {
    @Override
    public int getMessageContentType() { return 1007; }
}
