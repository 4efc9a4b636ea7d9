package com.solbelor.server.error;

/**
 * A request the server could not carry out.
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
