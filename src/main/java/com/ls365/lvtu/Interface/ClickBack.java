/*
 * Single-method callback with no arguments; the implementer's submit runs when invoked.
 */
package com.ls365.lvtu.Interface;

public interface ClickBack {
    void submit();
}
