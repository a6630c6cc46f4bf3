/*
 * Callback with two argument-less outcomes, one for success and one for failure.
 */
package com.obtevia.callBack

interface ResultCall{
    fun success()
    fun failed()
}
