package pribera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The arena as the robots and the view see it, read from a text file. Each line is one row of
 * cells, the first line being y = 0, and each character is one cell, the first being x = 0.
 */
public class ArenaModel {

	private final MyGridCell[][] grid;
	private final int cellWidth;
	private final int cellHeight;

	/**
	 * Reads the arena file. A character stands for the OccupancyType whose code it is; any other
	 * character is UNKNOWN.
	 * @param pathToArena path of the arena text file
	 * @param cellWidth width of a cell in centimetres
	 * @param cellHeight height of a cell in centimetres
	 * @throws UncheckedIOException if the file can't be read
	 */
	public ArenaModel(final String pathToArena, final int cellWidth, final int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		final List<String> rows;
		try {
			rows = Files.readAllLines(Paths.get(pathToArena));
		} catch (IOException e) {
			// The cause's message names the path.
			throw new UncheckedIOException(e);
		}

		// Indexed [x][y], the width being the length of the lines and the height their count.
		grid = new MyGridCell[rows.get(0).length()][rows.size()];
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < grid.length; x++) {
				grid[x][y] = new MyGridCell(toOccupancy(rows.get(y).charAt(x)));
			}
		}
	}

	// The type whose one-character code is c, UNKNOWN for any other character.
	private static OccupancyType toOccupancy(final char c) {
		for (final OccupancyType type : OccupancyType.values()) {
			if (type.toString().equals(String.valueOf(c))) {
				return type;
			}
		}
		return OccupancyType.UNKNOWN;
	}

	/**
	 * Returns the arena width.
	 * @return number of cells in a row
	 */
	public int getArenaWidthInCells() {
		return grid.length;
	}

	/**
	 * Returns the arena height.
	 * @return number of rows
	 */
	public int getArenaHeightInCells() {
		return grid[0].length;
	}

	/**
	 * Returns the width of a cell.
	 * @return cell width in centimetres
	 */
	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * Returns the height of a cell.
	 * @return cell height in centimetres
	 */
	public int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Returns the type of a cell. Outside the arena is wall, so a cell outside the grid reads as
	 * OBSTACLE.
	 * @param x column of the cell
	 * @param y row of the cell
	 * @return occupancy of the cell
	 */
	public OccupancyType getOccupancy(final int x, final int y) {
		if (x < 0 || y < 0 || x >= getArenaWidthInCells() || y >= getArenaHeightInCells()) {
			return OccupancyType.OBSTACLE;
		}
		return grid[x][y].getOccupancy();
	}

	/**
	 * Returns the model's own grid, indexed [x][y].
	 * @return grid of cells
	 */
	public MyGridCell[][] getGrid() {
		return grid;
	}
}
