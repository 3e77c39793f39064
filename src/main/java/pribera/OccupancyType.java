package pribera;

// Possible values for the occupancy field in MazeCells.
// Empty indicates that robot can move through cell.
// Obstacle indicates a wall.
// Robot derived instances are painted over these by robot representation.
// Unknown used to indicate we are relying on predictions about a cell.
// Prey/Hunter/Goal indicate self and other robots in the GUI.
public enum OccupancyType {
    OBSTACLE , EMPTY , ROBOT , RED , BLUE , GREEN, UNKNOWN , PREY , GOAL , HUNTER;    
    
    @Override
    public String toString(){
		// Each type maps to a single-character code. UNKNOWN has no case and falls through to "?".
		switch(this){
		case EMPTY:
			return "_";
		case OBSTACLE:
			return "#";
		case ROBOT:
			return "*";
		case PREY:
			return "P";
		case HUNTER:
			return "H";
		case GOAL:
			return "G";
		case RED:
			return "r";
		case GREEN:
			return "g";
		case BLUE:
			return "b";
		default:
			return "?";	
		}
	}
}
