/*
 * Command with fixed type 0 that carries a string payload and an int version, both set at
 * construction.
 */
package com.youzan.mobile.zanim.protocol.command;

public class AuthCommand extends Command {
    public String getPayload() {
        return payload;
    }

    public int getVersion() {
        return version;
    }

    private String payload;
    private int version;

    public AuthCommand(String payload, int version) {
        super(0);
        this.payload = payload;
        this.version = version;
    }
}
