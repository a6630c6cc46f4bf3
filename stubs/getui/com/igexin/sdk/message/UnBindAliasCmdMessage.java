// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: the result of an alias unbind command.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private String code;

    public String getCode() { return code; }
}
