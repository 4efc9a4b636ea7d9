package com.solbelor.bannerad;

/**
 * What the exit question does when the player answers Yes.
 */
public interface QuitEvent {
	void quit();
}
