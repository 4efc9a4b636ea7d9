package com.solbelor.server.api;

import com.solbelor.server.error.ServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-up server, which can't be had here: it records each sign-up it gets and
 * refuses an e-mail address that has already signed up.
 */
public class ServerApi {
	public static final ServerApi client = new ServerApi();

	private final List<String[]> signUps = new ArrayList<String[]>();

	public synchronized void signUp(String email, String firstName, String lastName, String packageName,
			String country) throws ServerException {
		for (String[] signUp : signUps) {
			if (signUp[0].equalsIgnoreCase(email)) {
				throw new ServerException("already signed up: " + email);
			}
		}
		signUps.add(new String[] { email, firstName, lastName, packageName, country });
	}

	/** Each sign-up received: e-mail, first name, last name, package and country. */
	public synchronized List<String[]> signUps() {
		return new ArrayList<String[]>(signUps);
	}
}
