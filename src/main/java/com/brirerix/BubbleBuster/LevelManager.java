package com.brirerix.BubbleBuster;

import android.os.Bundle;

import java.util.Vector;

/**
 * Reads puzzle levels in the levels.txt format: ten rows a level, even rows 8 cells and odd rows
 * 7, cells separated by white space, '-' for an empty cell and '0' to '7' for a colour. That is
 * 75 cells a level; the blank lines between levels carry no meaning.
 */
public class LevelManager {
	public static final int COLUMNS = 8;
	public static final int ROWS = 10;
	public static final int CELLS_PER_LEVEL = 75;

	public static int currentLevel = 0;

	private Vector<byte[][]> levelList = new Vector<byte[][]>();
	private final int startingLevel;

	public LevelManager(byte[] levels, int startingLevel) {
		byte[] cells = new byte[CELLS_PER_LEVEL];
		int count = 0;
		for (byte b : levels) {
			if (b == '-' || (b >= '0' && b <= '7')) {
				cells[count++] = (byte) (b == '-' ? -1 : b - '0');
				if (count == CELLS_PER_LEVEL) {
					levelList.add(toGrid(cells));
					count = 0;
				}
			}
		}
		this.startingLevel = startingLevel;
		goToLevel(startingLevel);
	}

	/**
	 * Lays 75 cells out as [column][row]; the last column of odd rows stays empty.
	 */
	public static byte[][] toGrid(byte[] cells) {
		byte[][] level = new byte[COLUMNS][ROWS];
		int index = 0;
		for (int row = 0; row < ROWS; row++) {
			for (int column = 0; column < COLUMNS; column++) {
				level[column][row] = (column < COLUMNS - (row % 2)) ? cells[index++] : -1;
			}
		}
		return level;
	}

	public byte[][] getCurrentLevel() {
		return levelList.isEmpty() ? null : levelList.elementAt(currentLevel);
	}

	public int getLevelIndex() {
		return currentLevel;
	}

	/** Past the last level the game starts over at the first one. */
	public void goToNextLevel() {
		goToLevel(currentLevel + 1);
	}

	/** Goes back to the level it was started at. */
	public void goToStartingLevel() {
		goToLevel(startingLevel);
	}

	private void goToLevel(int index) {
		currentLevel = (index >= 0 && index < levelList.size()) ? index : 0;
	}

	public void saveState(Bundle map) {
		map.putInt("LevelManager-currentLevel", currentLevel);
	}

	public void restoreState(Bundle map) {
		goToLevel(map.getInt("LevelManager-currentLevel"));
	}
}
