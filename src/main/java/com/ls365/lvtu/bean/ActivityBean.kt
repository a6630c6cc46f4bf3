/*
 * Pairs a name string with an Activity instance, both fixed when constructed.
 */
package com.ls365.lvtu.bean

import android.app.Activity

class ActivityBean(val name: String, val activity: Activity)
