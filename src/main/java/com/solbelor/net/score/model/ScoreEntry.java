package com.solbelor.net.score.model;

/**
 * One player's score in a game's table.
 */
public class ScoreEntry
{
	public String player_name;
	public int score;
	public String flagUrl;
}
