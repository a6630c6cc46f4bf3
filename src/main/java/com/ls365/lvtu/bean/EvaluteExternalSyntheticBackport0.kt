/*
 * Empty class with no members, constructor body or fields; it only declares a type name.
 */
package com.ls365.lvtu.bean

class `Evalute$$ExternalSyntheticBackport0`
