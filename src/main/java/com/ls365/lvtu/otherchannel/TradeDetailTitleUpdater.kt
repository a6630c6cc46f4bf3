/*
 * Ignores the interval value it receives and sets the chat title from the order details, falling
 * back to "付费咨询".
 */
package com.ls365.lvtu.otherchannel

internal class TradeDetailTitleUpdater(
    private val chat: OtherConsultChat
) : (Int) -> Unit {
    override fun invoke(intervalTime: Int) {
        chat.setTitle(chat.orderDetailData?.title ?: "付费咨询")
    }
}
