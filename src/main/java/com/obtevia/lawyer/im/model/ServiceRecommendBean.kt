/*
 * Immutable holder of four string and three long fields, with equality built from all seven.
 * toString is overridden to list every field, putting the string values in single quotes.
 */
package com.obtevia.lawyer.im.model

data class ServiceRecommendBean(
        val cardType: String,
        val content: String,
        val imGroupId: String,
        val lawyerId: Long,
        val timeOut: Long,
        val tradeId: String,
        val userId: Long
) {
    override fun toString(): String {
        return "ServiceRecommendBean(cardType='$cardType', content='$content', imGroupId='$imGroupId', lawyerId=$lawyerId, timeOut=$timeOut, tradeId='$tradeId', userId=$userId)"
    }
}
