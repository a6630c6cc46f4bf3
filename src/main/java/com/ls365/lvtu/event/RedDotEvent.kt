/*
 * Holds one mutable Int, number, as its only field.
 */
package com.ls365.lvtu.event

class RedDotEvent(var number: Int)
