package com.solbelor.net.score;

import com.solbelor.net.score.model.ScoreEntry;
import com.solbelor.net.score.model.ScoreRecord;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the score server, which can't be had here. It answers from a plain score table,
 * the file named by the system property "score.table", read anew for each request; a missing or
 * unreadable table is a failed request. Tab-separated lines:
 * <pre>
 * game   package  label   icon link
 * score  package  player  score  flag link
 * </pre>
 */
public class ScoreService {
	public static final ScoreService instance = new ScoreService();

	private static final int PAGE = 8;

	private List<String[]> read(String kind) throws IOException {
		String path = System.getProperty("score.table");
		if (path == null) {
			throw new IOException("no score table set (score.table)");
		}
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] fields = line.split("\t");
				if (fields[0].equals(kind)) {
					rows.add(fields);
				}
			}
		}
		return rows;
	}

	private List<ScoreEntry> scores(String packageName) throws IOException {
		List<ScoreEntry> scores = new ArrayList<ScoreEntry>();
		for (String[] row : read("score")) {
			if (row[1].equals(packageName)) {
				ScoreEntry entry = new ScoreEntry();
				entry.player_name = row[2];
				entry.score = Integer.parseInt(row[3]);
				entry.flagUrl = row[4];
				scores.add(entry);
			}
		}
		Collections.sort(scores, new Comparator<ScoreEntry>() {
			public int compare(ScoreEntry a, ScoreEntry b) {
				return b.score - a.score;
			}
		});
		return scores;
	}

	/** Up to eight scores of the game from offset on, highest first. */
	public List<ScoreEntry> getTopScores(String packageName, int offset) throws IOException {
		List<ScoreEntry> scores = scores(packageName);
		return new ArrayList<ScoreEntry>(scores.subList(Math.min(offset, scores.size()),
				Math.min(offset + PAGE, scores.size())));
	}

	/** One more than the number of the game's scores above the given one. */
	public int getRank(String packageName, int score) throws IOException {
		int rank = 1;
		for (ScoreEntry entry : scores(packageName)) {
			if (entry.score > score) {
				rank++;
			}
		}
		return rank;
	}

	/** The games in the table, in its order. */
	public List<ScoreRecord> getRecords() throws IOException {
		List<ScoreRecord> records = new ArrayList<ScoreRecord>();
		for (String[] row : read("game")) {
			ScoreRecord record = new ScoreRecord();
			record.packageName = row[1];
			record.labelName = row[2];
			record.iconLink = row[3];
			records.add(record);
		}
		return records;
	}
}
