/*
 * Holds one mutable Int named type as its whole payload.
 */
package com.ls365.lvtu.event

class HeadStateEvent(var type: Int)
