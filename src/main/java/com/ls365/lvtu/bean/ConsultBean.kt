/*
 * Pairs a list of InviteAnswerBean with a total that is held as a String, not an Int.
 */
package com.ls365.lvtu.bean

data class ConsultBean(val total: String, val list: List<InviteAnswerBean>)
