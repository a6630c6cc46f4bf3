// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the base of the order messages, which carry their order data as JSON text.
package cn.wildfirechat.mine.message;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public abstract class OrderMessageContent extends MessageContent {
    /** The order as JSON text, as the IM server delivers it. */
    private String content;

    public String getContent() { return content; }

    /** The order's title when the JSON has one. */
    @Override
    public String digest(Message message) {
        try {
            JSONObject o = JSON.parseObject(content);
            if (o != null && o.getString("title") != null) return o.getString("title");
        } catch (RuntimeException ignored) {
        }
        return "[订单消息]";
    }
}
