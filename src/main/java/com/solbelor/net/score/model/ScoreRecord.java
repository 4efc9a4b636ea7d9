package com.solbelor.net.score.model;

/**
 * A game known to the score server: its package, the name shown for it and its icon's link.
 */
public class ScoreRecord
{
	public String packageName;
	public String labelName;
	public String iconLink;
}
