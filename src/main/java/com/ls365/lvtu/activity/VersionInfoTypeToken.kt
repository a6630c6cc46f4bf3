/*
 * Type token letting Gson deserialize the grey-mode config into a fastjson JSONObject.
 */
package com.ls365.lvtu.activity

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken

class VersionInfoTypeToken : TypeToken<JSONObject>() {
}
