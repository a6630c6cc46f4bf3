/*
 * An Exception subclass holding just a nullable message and never a cause.
 */
package com.ls365.lvtu.exception

class requestIMTokenFail(message: String?) : Exception(message)
