/*
 * Wraps one page of reminders with a flag marking whether it is the last page.
 */
package com.ls365.lvtu.bean

data class EventRemindList (
        val isLastPage:Boolean,
        val list:List<EventRemindBean>
)
