/*
 * A signing contract that turns content and a key string into a signature string and may throw JCA
 * algorithm or key exceptions.
 */
package com.ls365.lvtu.signature;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public interface ISinger {
    String sign(String content, String publicKey) throws NoSuchAlgorithmException, InvalidKeyException;
}
