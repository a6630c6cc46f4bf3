/*
 * An Exception subclass passing its nullable message and cause to the parent.
 */
package com.ls365.lvtu.exception

class wxpayfail(message: String?, cause: Throwable?) : Exception(message, cause)
