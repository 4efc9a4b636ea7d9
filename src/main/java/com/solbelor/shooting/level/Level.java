/*
 * Holds the current level number and that level's time limit and goal score as static state.
 * initLevel copies both values from the Constant tables and needs level to be set first.
 */
package com.solbelor.shooting.level;

import com.solbelor.shooting.constant.Constant;

public class Level {

    public static int level;

    public static long limitTime;

    public static int goalScore;

    public static void initLevel() {
        // level is 1-based, so level 1 reads index 0, and a level of 0 or one past the table
        // length throws ArrayIndexOutOfBoundsException.
        limitTime = Constant.LIMIT_TIME[level - 1];
        goalScore = Constant.GOAL_SCORE[level - 1];
    }
}
