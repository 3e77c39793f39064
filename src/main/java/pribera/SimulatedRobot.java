package pribera;

import java.awt.Color;
import java.util.concurrent.ThreadLocalRandom;

// ====================================================================================================
// Simulated version of the real robot, running as its own thread on the shared arena model.
// Outputs
// - setTravelSpeed, travel, rotate, setDirection
// Inputs
// - getCSenseColor
// - getUSenseRange
// - isBumperPressed
public class SimulatedRobot extends Thread {

	// Stash various private fields
	private final ArenaModel model;
	private final EnvController controller;
	private int travelSpeed;
	/**
	 * Distance per 100 ms tick, derived from travelSpeed.
	 */
	private double travelSpeedPerUpdate;
	private final double rotationSpeedPerUpdate;
	/**
	 * Remaining signed distance of queued travel; negative means backward.
	 */
	private int currentDistanceToDestination; 
	/**
	 * Remaining signed rotation in degrees; negative turns anticlockwise.
	 */
	private int currentAngleToNewHeading; 
	private double headingInRadians;
	private int xLocation;
	private int yLocation;
	private int heading;
	private Boolean bumperPressed;
	/**
	 * sensorDirection is the requested angle. currentSensorAngle is where the sweep has reached,
	 * and it moves toward the request each tick.
	 */
	private int sensorDirection;
	private int currentSensorAngle;

	// Possible values for the degrees that the sensor can rotate.
	private static final int LEFT_SENSORANGLE = -90;

	private static final int RIGHT_SENSORANGLE = 90;

	// Lower and Upper bounds for the travel speed.
	private static final int LOWER_TRAVELSPEED = 10;

	private static final int UPPER_TRAVELSPEED = 100;

	// Robot body radius in centimetres.
	private static final int RADIUS_ROBOTBODY = 100;

	// Robot sensor radius in centimetres.
	private static final int RADIUS_SENSORBODY = 20;

	// Delay after each robot update iteration.
	private static final int UPDATE_DELAY = 100;

	// Rotation speed of SimulatedRobot.
	private static final int ROTATION_SPEED = 50;

	// Max range of sonar in cm = 25.5m
	private static final int US_SENSOR_MAX_RANGE = 2550;

	// Determines what type of robot that is being constructed.
	private final String hunterPrey;

	private final Color color;

	/**
	 * hunterPreyOther must not be null, because a switch on a String throws on null. Only "HUNTER"
	 * and "PREY" match, case-sensitively; anything else draws black. The model is assigned before
	 * getRandomPos, which reads it.
	 */
	public SimulatedRobot(final EnvController controller, final ArenaModel model, final String hunterPreyOther) {

		this.model = model;
		this.controller = controller;
		this.hunterPrey = hunterPreyOther;

		// Randomise start position.
		xLocation = getRandomPos();
		yLocation = getRandomPos();

		// Starts robot heading 0 deg (North)
		setHeading(0);

		// Starts sensor heading 0 deg (North)
		sensorDirection = 0;

		currentSensorAngle = 0;
		// Starts travelling at low 10cm/s
		setTravelSpeed(LOWER_TRAVELSPEED);

		// 50 * 100 / 1000 = 5 degrees per tick. Changing UPDATE_DELAY changes this rate but not
		// travelSpeedPerUpdate.
		rotationSpeedPerUpdate = (double) ROTATION_SPEED * UPDATE_DELAY / 1000;

		// Initial reset of bumper pressed to off.
		bumperPressed = false;

		// Set robot colour depending on if it is a hunter or prey.
		switch (hunterPreyOther) {
		case ("HUNTER"):
			color = new Color(60, 60, 60);
			break;
		case ("PREY"):
			color = new Color(200, 50, 50);
			break;
		default:
			color = Color.BLACK;
		}
	}

	public Color getColour() {
		return color;
	}

	/**
	 * Returns the pixel coordinate for specified index from grid.
	 * 
	 * @param posIdx
	 *            cell index position
	 * @return cells pixel coordinate
	 */
	public synchronized int getRobotPos(final int posIdx) {
		// posIdx counts half cells. Index 3 with cellWidth 100 gives 150, the centre of cell 1.
		return (posIdx * model.getCellWidth()) / 2;
	}

	/**
	 * Provides a random pixel position to allow for a random starting position.
	 * 
	 * @return random pixel position in one of the free grid cells
	 */
	public synchronized int getRandomPos() {
		// arenaSize is 2w - 3 half-cell units. nextInt(arenaSize - 3) + 3 gives 3 to 2w - 4, and
		// even values are bumped to the next odd, so the result is the centre of a cell from 1 to
		// w - 2. For w = 10, the range 3..16 becomes 3..17, and 17 * cellWidth / 2 is the centre
		// of cell 8. nextInt needs a positive bound, so the arena must be at least 4 cells wide.
		// The width count is used for y as well.
		int arenaSize = model.getArenaWidthInCells() * 2 - 3; // Cannot start in outer ring of cells.
		int pos = ThreadLocalRandom.current().nextInt(arenaSize - 3) + 3;
		if (pos % 2 == 0) { // Odd positions are free.
			pos++;
			return (pos * model.getCellWidth()) / 2;
		}
		return (pos * model.getCellWidth()) / 2;
	}

	/**
	 * Returns the robot body radius.
	 * 
	 * @return robot body radius
	 */
	public synchronized int getRobotBodySize() {
		return RADIUS_ROBOTBODY;
	}

	/**
	 * Returns the sensor body radius.
	 * 
	 * @return sensor body radius
	 */
	public synchronized int getSensorBodySize() {
		return RADIUS_SENSORBODY;
	}

	/**
	 * Returns the heading of SimulatedRobot.
	 * 
	 * @return the direction in which the SimulatedRobot points
	 */
	public synchronized int getHeading() {
		return heading;
	}

	/**
	 * Returns the heading of SimulatedRobot in radians.
	 * 
	 * @return the direction in which the SimulatedRobot points
	 */
	public synchronized double getHeadingInRadians() {
		return headingInRadians;
	}

	/**
	 * Sets the heading of SimulatedRobot.
	 * 
	 * @param heading
	 *            the direction in degrees in which the SimulatedRobot points
	 */
	public synchronized void setHeading(final int heading) {
		this.heading = heading;
		// heading is not wrapped and can grow past 360 or drop below 0; sin and cos accept any
		// angle.
		headingInRadians = Math.toRadians(heading);
	}

	/**
	 * Returns the x position of SimulatedRobot.
	 * 
	 * @return x position
	 */
	public synchronized int getX() {
		return xLocation;
	}

	/**
	 * Returns the y position of SimulatedRobot.
	 * 
	 * @return y position
	 */
	public synchronized int getY() {
		return yLocation;
	}

	/**
	 * Sets the pose of SimulatedRobot.
	 * 
	 * @param x
	 *            position of SimulatedRobot
	 * @param y
	 *            position of SimulatedRobot
	 * @param heading
	 *            heading of SimulatedRobot in degrees (0 is up - right is positive)
	 */
	public synchronized void setPose(final int x, final int y, final int heading) {
		this.xLocation = x;
		this.yLocation = y;
		setHeading(heading);
	}

	/**
	 * Sets the speed of SimulatedRobot.
	 * 
	 * @param speed
	 *            the speed in cm/s (can only be 10 - 100cm/s).
	 */
	public synchronized Boolean setTravelSpeed(final int speed) {
		// Out-of-range values leave the previous speed in place and return false.
		if (speed < LOWER_TRAVELSPEED || speed > UPPER_TRAVELSPEED) {
			System.err.println("Invalid Travel Speed - setTravelSpeed(" + speed + ")");
			return false;
		}
		travelSpeed = speed;
		// 0.1 is one 100 ms tick of a speed in cm/s. 35 cm/s gives 3.5, which run rounds to 4 per
		// tick.
		travelSpeedPerUpdate = speed * 0.1;
		return true;
	}

	/**
	 * Returns the speed of SimulatedRobot.
	 * 
	 * @return the speed in cm/s
	 */
	public synchronized int getTravelSpeed() {
		return travelSpeed;
	}

	/**
	 * Moves SimulatedRobot forward or backward for a given distance.
	 * 
	 * @param dist
	 *            distance in cm to move forward (or backward if negative).
	 */
	public synchronized void travel(final int dist) {
		// Calls accumulate, so a new travel before arrival extends or cancels the remaining
		// distance.
		currentDistanceToDestination += dist;
	}

	/**
	 * Checks if SimulatedRobot is at its destination.
	 * 
	 * @return true if SimulatedRobot is at its destination, false otherwise
	 */
	public synchronized Boolean isAtDestination() {
		return currentDistanceToDestination == 0;
	}

	/**
	 * Rotates the SimulatedRobot forward or backward for a given angle.
	 * 
	 * @param angle
	 *            in degrees to turn right (or left if negative).
	 */
	public synchronized void rotate(final int angle) {
		// Calls accumulate in the same way as travel.
		currentAngleToNewHeading += angle;
	}

	/**
	 * Checks if SimulatedRobot has finished its rotation.
	 * 
	 * @return true if SimulatedRobot has reached the requested heading, false otherwise
	 */
	public synchronized Boolean isAtRotation() {
		return currentAngleToNewHeading == 0;
	}

	/**
	 * Uses the bumper sensors to see if the robot has been stopped in its tracks.
	 * 
	 * @return true if the bumpers have been tripped
	 */
	public synchronized Boolean isBumperPressed() {
		// Reflects only the last moving tick, and keeps that value while the robot is idle.
		return bumperPressed;
	}

	/**
	 * Gets the colour that the robot sensor is picking up if in range.
	 * 
	 * @return colour of the cell at the position of robot.
	 */
	public synchronized Color getCSenseColor() {
		int xPos = getX();
		int yPos = getY();
		// Integer division maps the position to the cell beneath the robot centre.
		int xIdx = xPos / model.getCellWidth();
		int yIdx = yPos / model.getCellHeight();
		OccupancyType occ = model.getOccupancy(xIdx, yIdx);

		switch (occ) {
		case RED:
			return Color.RED;
		case GREEN:
			return Color.GREEN;
		case BLUE:
			return Color.BLUE;
		default:
			return Color.WHITE;
		}
	}

	/**
	 * Rotate the sensor head to the specified direction (degrees).
	 * 
	 * @param dir
	 *            sensor direction in degrees relative to the robot heading.
	 */
	public synchronized Boolean setDirection(final int dir) {
		// Rejected angles keep the previous target. The sweep toward an accepted angle happens in
		// run.
		if (dir < LEFT_SENSORANGLE || dir > RIGHT_SENSORANGLE) {
			System.err.println("Invalid Sensor Angle - setDirection(" + dir + ")");
			return false;
		}
		sensorDirection = dir;
		return true;
	}

	/**
	 * Gets the current sensor direction in degrees which is correct between sweeping.
	 * 
	 * @return return current direction of sensor.
	 */
	public synchronized int getDirection() {
		// Returns the swept angle, which lags setDirection by up to one step per tick.
		return currentSensorAngle;
	}

	/**
	 * Gets the current sensor range correct for the direction it is pointing.
	 * 
	 * @return return current range in centimetres.
	 */
	public synchronized int getUSenseRange() {
		// Degrees to Radians
		double beamHeadingTheta = Math.toRadians(getDirection() + getHeading());

		// Increment length of ray to calculate a point on sensor which collides with model occupancy.
		for (int headingLength = 0; headingLength < US_SENSOR_MAX_RANGE; headingLength += 10) {
			// The ray grows in 10 cm steps, so readings are multiples of 10, and 0 means the body
			// corner already touches something. The body-corner test is reused, so a hit means the
			// robot body would collide, and what counts as a hit depends on the robot type.
			int xDiff = (int) Math.round(headingLength * Math.sin(beamHeadingTheta));
			int yDiff = (int) Math.round(headingLength * Math.cos(beamHeadingTheta));
			if (Boolean.TRUE.equals(isColliding(xLocation, yLocation, xDiff, yDiff))) {
				// Return accurate range at time of collision.
				return headingLength;
			}
		}

		// Return max range.
		return US_SENSOR_MAX_RANGE;
	}

	/**
	 * Checks whether the robot is able to move in x y locations from current positions.
	 * 
	 * @param xLocation
	 *            of robot
	 * @param yLocation
	 *            of robot
	 * @param xDiff
	 *            of corner of robot body
	 * @param yDiff
	 *            of corner of robot body
	 * @return True if robot cannot move because of occupancy beneath robot body.
	 */
	private Boolean isColliding(final int xLocation, final int yLocation, final int xDiff, final int yDiff) {
		// Calculate the right diagonal corner of the robot.
		int xDiffCorner = 0;
		// The corner is the body's bounding-box corner on the side of travel, and a zero offset
		// counts as positive. At (500, 500) with offsets (0, 10), the corner is (600, 610).
		int yDiffCorner = 0;

		if (xDiff >= 0) { // plus right
			xDiffCorner = xLocation + xDiff + RADIUS_ROBOTBODY;
			if (yDiff >= 0) { // plus right plus up
				yDiffCorner = yLocation + yDiff + RADIUS_ROBOTBODY;
			} else { // plus right minus up
				yDiffCorner = yLocation + yDiff - RADIUS_ROBOTBODY;
			}
		} else { // minus right
			xDiffCorner = xLocation + xDiff - RADIUS_ROBOTBODY;
			if (yDiff >= 0) { // minus right plus up
				yDiffCorner = yLocation + yDiff + RADIUS_ROBOTBODY;
			} else { // minus right minus up
				yDiffCorner = yLocation + yDiff - RADIUS_ROBOTBODY;
			}
		}

		// Check each corner to location against the model to see if there is a collision.
		return checkIfColliding(xLocation, yLocation, xDiffCorner, yDiffCorner, model.getCellWidth(),
				model.getCellHeight());
	}

	/**
	 * Method checking if the x & y positions are colliding in the model.
	 * 
	 * @param xLocation
	 *            robot
	 * @param yLocation
	 *            of robot
	 * @param xDiffCorner
	 *            right corner of robot body
	 * @param yDiffCorner
	 *            right corner of robot body
	 * @param width
	 *            of cell
	 * @param height
	 *            of cell
	 * @return true if collision occurring between robot and cell
	 */
	private boolean checkIfColliding(final int xLocation, final int yLocation, final int xDiffCorner,
			final int yDiffCorner, final int cellWidth, final int cellHeight) {
		// Three cells are tested: the corner's column on the current row, the corner cell itself,
		// and the current column on the corner's row. A PREY robot stops at OBSTACLE cells; every
		// other robot stops only at PREY cells.
		boolean isColliding = false;
		// Check the three cells towards the moved corner to see if robot would collide.
		if ("PREY".equals(hunterPrey)) {
			// Prey collides with obstacles.
			if (model.getOccupancy(xDiffCorner / cellWidth, yLocation / cellHeight).equals(OccupancyType.OBSTACLE)
					|| model.getOccupancy(xDiffCorner / cellWidth, yDiffCorner / cellHeight)
					.equals(OccupancyType.OBSTACLE)
					|| model.getOccupancy(xLocation / cellWidth, yDiffCorner / cellHeight)
					.equals(OccupancyType.OBSTACLE)) {
				isColliding = true;
			}
		} else {
			// Other robots collide with the prey.
			if (model.getOccupancy(xDiffCorner / cellWidth, yLocation / cellHeight).equals(OccupancyType.PREY)
					|| model.getOccupancy(xDiffCorner / cellWidth, yDiffCorner / cellHeight).equals(OccupancyType.PREY)
					|| model.getOccupancy(xLocation / cellWidth, yDiffCorner / cellHeight).equals(OccupancyType.PREY)) {
				isColliding = true;
			}
		}
		return isColliding;
	}

	/**
	 * Main process loop of the SimulatedRobot.
	 */
	@Override
	public void run() {
		// Main loop of the robot.
		while (true) {
			// Distance and angle to move in this update. Each step below holds the robot's lock, as
			// the public methods do, so calls from other threads are neither lost nor half seen.
			int travelStep = (int) Math.round(travelSpeedPerUpdate);
			int rotationAngle = (int) Math.round(rotationSpeedPerUpdate);

			checkIfMoving(travelStep);
			// The sensor sweeps by the size of the rotation step, whichever way the body turns.
			checkSensorDirection(Math.abs(checkIfRotating(rotationAngle)));

			try {
				// The per-tick speeds assume this 100 ms pause.
				sleep(UPDATE_DELAY);
			} catch (Exception e) {
				// Interrupted sleep still updates the view.
			}
			// Every robot thread calls this, so the view repaints once per tick for each robot.
			controller.updateEnv();
		}
	}

	/**
	 * Checks if robot is moving and if it hits an obstacle.
	 * 
	 * @param travelStep
	 *            distance to move in this update
	 */
	private synchronized void checkIfMoving(int travelStep) {
		// With 7 remaining and a step of 3, the robot moves 3, 3, then 1. The distance is consumed
		// before the collision test, so a blocked robot still counts down to its destination.
		if (currentDistanceToDestination != 0) {
			// Set direction of travel.
			if (currentDistanceToDestination < 0) {
				travelStep = -travelStep;
			}

			// Check whether we are at our destination.
			if (Math.abs(currentDistanceToDestination) < Math.abs(travelStep)) {
				// We have completed the move then.
				travelStep = currentDistanceToDestination;
				currentDistanceToDestination = 0;
			} else {
				currentDistanceToDestination -= travelStep;
			}

			// Calculate new robot location while checking for collisions.
			int xDiff = (int) Math.round(travelStep * Math.sin(headingInRadians));
			int yDiff = (int) Math.round(travelStep * Math.cos(headingInRadians));
			// The move is all-or-nothing: a blocked tick leaves the position unchanged.
			bumperPressed = isColliding(xLocation, yLocation, xDiff, yDiff);

			if (Boolean.FALSE.equals(bumperPressed)) {
				xLocation += xDiff;
				yLocation += yDiff;
			}
		}
	}

	/**
	 * Checks if the robot body is rotating depended on how many degrees has been requested.
	 * 
	 * @param rotationAngle
	 *            is the angle in degrees to rotate per update
	 * @return the signed rotation step
	 */
	private synchronized int checkIfRotating(int rotationAngle) {
		// Any remainder below the step, even a small positive one, flips the sign, but the clamp
		// below then applies the remainder itself. rotate(12) turns 5, 5, then 2.
		if (currentAngleToNewHeading != 0) {
			// Set direction of rotation.
			if (currentAngleToNewHeading < rotationAngle) {
				// Set direction to move is - " anti-clockwise".
				rotationAngle = -rotationAngle;
			}
			int rotationStep;
			// Check whether the requested new heading has been achieved within this movement update.
			if (Math.abs(currentAngleToNewHeading) < Math.abs(rotationAngle)) {
				// Current rotation has finished if this is greater than degrees to move.
				rotationStep = currentAngleToNewHeading;
				currentAngleToNewHeading = 0;
			} else {
				rotationStep = rotationAngle;
				currentAngleToNewHeading -= rotationAngle;
			}
			// Increment heading by the amount moved this iteration.
			setHeading(getHeading() + rotationStep);
		}
		// Returns the signed step size, not the amount actually turned.
		return rotationAngle;
	}

	/**
	 * Timer like method which sweeps the sensor depending on whether the actual direction of the sensor equals the
	 * assumed direction. Assumed direction is the actual set direction, otherwise the currentSensorAngle is moved back
	 * towards it so that reading are accurate.
	 */
	private synchronized void checkSensorDirection(int sensorAngle) {
		// Moves the sensor toward its target by one step per tick and snaps to it once within a
		// step. Going from 0 to 90 at 5 degrees takes 18 ticks.
		if (currentSensorAngle != sensorDirection) {
			if (sensorDirection > currentSensorAngle) {
				// Adjusting sensor clockwise.
				if (sensorDirection - currentSensorAngle > sensorAngle) {
					currentSensorAngle += sensorAngle;
				} else {
					currentSensorAngle = sensorDirection;
				}
			} else {
				// Adjusting sensor anti-clockwise.
				if (currentSensorAngle - sensorDirection > sensorAngle) {
					currentSensorAngle -= sensorAngle;
				} else {
					currentSensorAngle = sensorDirection;
				}
			}
		}
	}
}
