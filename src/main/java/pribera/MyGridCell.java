package pribera;

/**
 * One cell of the arena grid, holding what occupies it.
 */
public class MyGridCell {

	private final OccupancyType occupancy;

	/**
	 * Creates a cell of the given type.
	 * @param occupancy type of the cell
	 */
	public MyGridCell(final OccupancyType occupancy) {
		this.occupancy = occupancy;
	}

	/**
	 * Returns the type of the cell.
	 * @return occupancy of the cell
	 */
	public OccupancyType getOccupancy() {
		return occupancy;
	}
}
