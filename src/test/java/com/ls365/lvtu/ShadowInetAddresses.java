package com.ls365.lvtu;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.regex.Pattern;

/**
 * The host's part for android.net.InetAddresses: Robolectric answers isNumericAddress by resolving
 * the name, so every host name the stand-in's hosts file maps counts as an IP address there, and
 * the OSS SDK then refuses its https endpoint. On a device only an address literal is numeric.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return IPV4.matcher(address).matches() || address.contains(":");
    }
}
