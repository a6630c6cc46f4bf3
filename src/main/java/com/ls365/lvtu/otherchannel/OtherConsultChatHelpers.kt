package com.ls365.lvtu.otherchannel

// OtherConsultChat names these helpers differently from the files that hold them.
typealias CountDownChatTimer = TypedCountDownTimer
typealias CloseChatTimer = CloseCountDownTimer
internal typealias CallFailCallback = CallFailDismissCallback
internal typealias TradeDetailStateHandler = TradeDetailTitleUpdater
