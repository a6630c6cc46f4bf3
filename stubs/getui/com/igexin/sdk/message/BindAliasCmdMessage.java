// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: the result of an alias bind command.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private String code;

    public String getCode() { return code; }
}
