/*
 * Gson type token for AppAdBean, used to deserialize the activity ad response.
 */
package com.ls365.lvtu.activity

import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.bean.AppAdBean

class AppAdBeanTypeToken : TypeToken<AppAdBean>() {
}
