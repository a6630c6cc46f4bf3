package com.ls365.lvtu;

import com.alibaba.sdk.android.oss.common.utils.HttpdnsMini;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the OSS SDK's HTTPDNS client: Aliyun's HTTPDNS service can't be had here, so
 * no name is resolved through it and the SDK connects by host name, which the stand-in's hosts
 * file maps (the SDK's own answer when the service gives none).
 */
@Implements(HttpdnsMini.class)
public class ShadowHttpdnsMini {
    @Implementation
    protected String getIpByHostAsync(String host) {
        return null;
    }
}
