/*
 * Holds a single mutable Int, type, and nothing more.
 */
package com.ls365.lvtu.event

class RefreshEvent(var type: Int)
