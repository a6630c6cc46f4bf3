/*
 * Holds one process-wide signer factory. init installs an HMAC-SHA256 signer whose output is
 * lowercase hex; calling it again has no effect.
 */
package com.ls365.lvtu.signature;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the app's signer factory; init() installs the HMAC-SHA256 signer (hex output) once.
 */
public class SignerFactoryManager {
    private static ISignerFactory factory;

    public static synchronized void init() {
        if (factory == null) {
            // A new Mac is made on each call because Mac instances are not thread-safe.
            ISinger signer = (content, key) -> {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                    // "%02x" writes two hex digits per byte, so the 32-byte digest becomes a
                    // 64-character string.
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            };
            factory = () -> signer;
        }
    }

    public static ISinger getSigner() {
        // Returns null until init has run.
        return factory == null ? null : factory.getSigner();
    }
}
