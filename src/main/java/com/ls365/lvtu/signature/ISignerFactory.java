/*
 * A factory contract that returns an ISinger used to produce signatures.
 */
package com.ls365.lvtu.signature;

public interface ISignerFactory {
    ISinger getSigner();
}
