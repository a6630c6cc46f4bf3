/*
 * Pairs a callback body and callback URL with an object key; all three fields are var, so they can
 * be reassigned after construction.
 */
package com.ls365.lvtu.bean

data class FileNameBean constructor(
    var callBackBody: CallBackBody,
    var callBackUrl: String,
    var objectKey: String
) {
    /**
     * Unlike the generated data-class toString, it wraps the two string fields in single quotes.
     */
    override fun toString(): String {
        return "FileNameBean(callBackBody=$callBackBody, callBackUrl='$callBackUrl', objectKey='$objectKey')"
    }
}
