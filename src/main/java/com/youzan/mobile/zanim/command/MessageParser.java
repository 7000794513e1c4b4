/*
 * Receives each text line that StreamReader reads from the socket stream.
 */
package com.youzan.mobile.zanim.command;

public interface MessageParser {

	void parse(String message);

}
