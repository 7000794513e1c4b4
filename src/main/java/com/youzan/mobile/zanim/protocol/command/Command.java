/*
 * Base command holding an int type code fixed at construction; toString shows only that code.
 */
package com.youzan.mobile.zanim.protocol.command;

public class Command {

    public int getType() {
        return type;
    }

    private int type;

    public Command(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Command{" +
                "type=" + type +
                '}';
    }
}
