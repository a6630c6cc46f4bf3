/*
 * An Exception subclass taking a nullable message; it has no cause parameter.
 */
package com.ls365.lvtu.exception

class requestIMConfigFail(message: String?) : Exception(message)
