/*
 * A Throwable carrying a message and a cause, both of them nullable.
 */
package com.ls365.lvtu.exception

class MyThrowable(message: String?, cause: Throwable?) : Throwable(message, cause)
