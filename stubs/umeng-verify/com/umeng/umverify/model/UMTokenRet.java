// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves: a token answer.
package com.umeng.umverify.model;

import com.alibaba.fastjson.JSON;

public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) {
        return JSON.parseObject(json, UMTokenRet.class);
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
