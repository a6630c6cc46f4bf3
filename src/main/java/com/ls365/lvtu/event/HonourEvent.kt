/*
 * Carries a single mutable Int, type, with no other fields.
 */
package com.ls365.lvtu.event

class HonourEvent(var type: Int)
