package com.ls365.lvtu.otherchannel

import io.reactivex.functions.Consumer

// OtherConsultChat names these helpers differently from the files that hold them.
typealias CountDownChatTimer = TypedCountDownTimer
typealias CloseChatTimer = CloseCountDownTimer
internal typealias CallFailCallback = CallFailDismissCallback

/** Retitles the chat from the loaded order detail on every state change. */
internal class TradeDetailStateHandler(chat: OtherConsultChat) : Consumer<Int> {
    private val titleUpdater = TradeDetailTitleUpdater(chat)
    override fun accept(state: Int) = titleUpdater(state)
}
