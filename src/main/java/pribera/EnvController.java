package pribera;

public class EnvController {

	private final ArenaModel model;
	private final ArenaModelView view;

	/**
	 * The model is built first because the view's constructor sizes the window from it.
	 */
	public EnvController(final String pathToArena, final int cellWidth, final int cellHeight, final int numOfRobots) {
		model = new ArenaModel(pathToArena, cellWidth, cellHeight);
		view = new ArenaModelView(model, numOfRobots);
	}
	
	/**
	 * Gets a reference to the grid for copying to another grid.
	 * @return Grid for copying
	 */
	public MyGridCell[][] getGrid(){
		return model.getGrid();
	}

	/**
	 * Gets a reference to a robot after constructing it and setting it for representation of model in the view.
	 * @return Robot socket to be given to the robot class for controlling the pose etc of the robot.
	 */
	public SimulatedRobot getAndSetRobot(final int robotIdx, final String hunterPreyOther) {
		
		// The robot is registered with the view before its thread starts, so the first update it
		// triggers already draws it.
		SimulatedRobot robot = new SimulatedRobot(this, this.model, hunterPreyOther);
		view.setRobot(robot, robotIdx);
		
		// Start the new robot thread as all other processes initialised.
		robot.start();
		return robot;
	}
	
	/**
	 * Update the current episode number in the title of the window.
	 * @param episode number for arena session
	 */
	public void updateTitle(String episode){
		// Produces a window title such as "Arena Grid Map Episode: 3".
		view.updateTitle("Episode: " + episode);
	}
	
	/**
	 * Calls the model view for arena map and robot positions update.
	 */
	public void updateEnv(){
		view.update();
	}
}
