/*
 * Command with fixed type 1 that carries a single message string.
 */
package com.youzan.mobile.zanim.protocol.command;

public class MessageCommand extends Command {

    private String  message;

    public MessageCommand(String message) {
        super(1);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
