/*
 * An Exception subclass with only a nullable message and no cause.
 */
package com.ls365.lvtu.exception

class lvtuRequestFail(message: String?) : Exception(message)
