package com.ls365.lvtu.activity

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken

/**
 * Gson type token capturing the nullable fastjson JSONObject type.
 */
class JsonSetInfoType :TypeToken<JSONObject?>()
