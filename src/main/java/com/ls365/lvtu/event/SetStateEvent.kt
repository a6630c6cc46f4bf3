/*
 * Carries one mutable integer state, which must be given at construction.
 */
package com.ls365.lvtu.event

class SetStateEvent(var state:Int) {

}
