/*
 * An Exception subclass that only forwards its nullable message and cause.
 */
package com.ls365.lvtu.exception

class alipayfail(message: String?, cause: Throwable?) : Exception(message, cause)
