// Working replacement for the IM SDK's received command (com.common.gmacs, not served).
package com.common.gmacs.parse.command;

public class Command {
    public String json;
}
