/*
 * Holds a single mutable Int, type, and nothing else.
 */
package com.ls365.lvtu.event

class AuthEvent(var type: Int)
