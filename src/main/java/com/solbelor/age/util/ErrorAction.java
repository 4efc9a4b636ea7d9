package com.solbelor.age.util;

/**
 * Receives the report of a failed AgeUtil operation.
 */
public interface ErrorAction {
	void report(String message);
}
