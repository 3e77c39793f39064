/*
 * Tests the simulator end to end through EnvController: each test writes a small arena to a
 * temporary file, adds robots by type and checks their pose, motion, bumper, colour sensor and
 * sonar. Motion runs on its own, so tests start a move and then poll with until for the expected
 * position or heading.
 */
package pribera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test writes its own arena and goes through EnvController as the program does. Cells are
 * 200 cm wide and high, so a robot at 300 stands at the centre of cell 1.
 */
public class EnvControllerTest {

	private static final int CELL = 200;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes each row as one line of a fresh temporary file, so the rows' order sets y and their
	 * length sets the width.
	 */
	private EnvController env(final int numOfRobots, final String... rows) throws Exception {
		final File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(rows));
		return new EnvController(file.getPath(), CELL, CELL, numOfRobots);
	}

	/**
	 * A 10 by 10 room walled on all four sides; the open interior spans 200 to 1800 cm on both
	 * axes.
	 */
	private static final String[] ROOM = { "##########", "#________#", "#________#", "#________#", "#________#",
			"#________#", "#________#", "#________#", "#________#", "##########" };

	// A robot moves once every 100 ms, so a few seconds cover every move here.
	private static void until(final BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails after 15 seconds, so a move that never finishes fails the
		// test instead of hanging it.
		final long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void arenaLoadsEachCharacterAtItsCell() throws Exception {
		final EnvController env = env(1, "#_rgbPHG*x", "__________");
		final MyGridCell[][] grid = env.getGrid();
		final OccupancyType[] expected = { OccupancyType.OBSTACLE, OccupancyType.EMPTY, OccupancyType.RED,
				OccupancyType.GREEN, OccupancyType.BLUE, OccupancyType.PREY, OccupancyType.HUNTER, OccupancyType.GOAL,
				OccupancyType.ROBOT, OccupancyType.UNKNOWN };
		// The grid is indexed [x][y]: width 10 is the line length and height 2 is the row count.
		assertEquals(10, grid.length);
		assertEquals(2, grid[0].length);
		for (int x = 0; x < expected.length; x++) {
			assertEquals(expected[x], grid[x][0].getOccupancy());
		}
		assertEquals(OccupancyType.EMPTY, grid[9][1].getOccupancy());

		// With no wall below row 1, the sonar ray stops where the body leaves the grid.
		final SimulatedRobot prey = env.getAndSetRobot(0, "PREY");
		prey.setPose(300, 100, 0);
		// The reading is 100 less than the 300 cm from the centre to the grid's lower edge at 400;
		// the sonar test shows the same 100 offset against walls.
		assertEquals(200, prey.getUSenseRange());

		try {
			new EnvController("/no/such/arena.txt", CELL, CELL, 1);
			fail("no exception");
		} catch (RuntimeException e) {
			// Only the message's mention of the path is checked, not the exception's exact type.
			assertTrue(e.getMessage(), e.getMessage().contains("/no/such/arena.txt"));
		}
	}

	@Test
	public void robotIsAddedRunningAtACellCentreInsideTheRing() throws Exception {
		final EnvController env = env(3, ROOM);
		final String[] types = { "HUNTER", "PREY", "OTHER" };
		final Color[] colours = { new Color(60, 60, 60), new Color(200, 50, 50), Color.BLACK };
		for (int i = 0; i < types.length; i++) {
			final SimulatedRobot robot = env.getAndSetRobot(i, types[i]);
			assertTrue(robot.isAlive());
			assertEquals(colours[i], robot.getColour());
			for (final int pos : new int[] { robot.getX(), robot.getY() }) {
				// A remainder of 100 puts each coordinate at a cell centre, and the bounds keep it
				// off the wall ring in cells 0 and 9.
				assertEquals(CELL / 2, pos % CELL);
				assertTrue(pos > CELL && pos < 9 * CELL);
			}
		}
	}

	@Test
	public void travelMovesAlongTheHeadingAndBack() throws Exception {
		final SimulatedRobot robot = env(1, ROOM).getAndSetRobot(0, "HUNTER");
		robot.setPose(300, 300, 0);
		// A speed of 5 is refused; the speed reads 10 afterwards.
		assertFalse(robot.setTravelSpeed(5));
		assertEquals(10, robot.getTravelSpeed());
		assertTrue(robot.setTravelSpeed(100));

		robot.travel(200);
		// Heading 0 moves along +y, taking y from 300 to 500.
		until(() -> robot.getY() == 500);
		assertTrue(robot.isAtDestination());
		assertEquals(300, robot.getX());

		robot.setHeading(90);
		robot.travel(-200);
		// Heading 90 points along +x, so a negative distance moves back along -x, from 300 to 100.
		until(() -> robot.getX() == 100);
		assertTrue(robot.isAtDestination());
		assertEquals(500, robot.getY());
	}

	@Test
	public void rotateTurnsBothWays() throws Exception {
		final SimulatedRobot robot = env(1, ROOM).getAndSetRobot(0, "HUNTER");
		robot.rotate(90);
		until(() -> robot.getHeading() == 90);
		assertTrue(robot.isAtRotation());
		// The sensor sweeps toward its target while the body turns left.
		robot.setDirection(-90);
		// Rotation is relative: -45 from a heading of 90 ends at 45.
		robot.rotate(-45);
		until(() -> robot.getHeading() == 45);
		assertTrue(robot.isAtRotation());
		assertTrue(robot.getDirection() < 0);
	}

	@Test
	public void bumperStopsPreyAtWallsAndHunterAtPrey() throws Exception {
		// Row 3 is a full wall spanning y 600 to 800, and row 4 holds a P cell at x 1, directly
		// below the start.
		final EnvController env = env(2, "#####", "#___#", "#___#", "#####", "#P__#", "#####");
		final SimulatedRobot prey = env.getAndSetRobot(0, "PREY");
		final SimulatedRobot hunter = env.getAndSetRobot(1, "HUNTER");
		prey.setPose(300, 300, 0);
		hunter.setPose(300, 300, 0);
		for (final SimulatedRobot robot : new SimulatedRobot[] { prey, hunter }) {
			robot.setTravelSpeed(100);
			robot.travel(500);
		}
		until(() -> prey.isAtDestination() && hunter.isAtDestination());

		// The body's edge stops at the wall of row 3 for the prey, and at the P cell of row 4 for
		// the hunter, which drives through the wall.
		assertEquals(490, prey.getY());
		assertTrue(prey.isBumperPressed());
		// The prey stops 110 short of the wall at 600 and the hunter 110 short of row 4's top at
		// 800, so the body's front edge lies 110 ahead of its centre.
		assertEquals(690, hunter.getY());
		assertTrue(hunter.isBumperPressed());
	}

	@Test
	public void colourSensorReadsTheCellBeneath() throws Exception {
		final SimulatedRobot robot = env(1, "#####", "#rg_#", "#####").getAndSetRobot(0, "PREY");
		robot.setPose(300, 300, 0);
		// Poses at x 300, 500 and 700 fall in cells 1, 2 and 3 of row 1, the r, g and _ cells; an
		// empty cell reads white.
		assertEquals(Color.RED, robot.getCSenseColor());
		robot.setPose(500, 300, 0);
		assertEquals(Color.GREEN, robot.getCSenseColor());
		robot.setPose(700, 300, 0);
		assertEquals(Color.WHITE, robot.getCSenseColor());
	}

	@Test
	public void sonarMeasuresAlongTheSweptDirection() throws Exception {
		final EnvController env = env(2, ROOM);
		final SimulatedRobot prey = env.getAndSetRobot(0, "PREY");
		prey.setPose(300, 700, 0);
		// Heading along +y, the wall at 1800 is 1100 from y 700, and the sensor reports 100 less.
		assertEquals(1000, prey.getUSenseRange());
		assertTrue(prey.setDirection(90));
		until(() -> prey.getDirection() == 90);
		// Swept to 90, the ray runs along +x to the wall at 1800, 1500 from x 300, and again reads
		// 100 less.
		assertEquals(1400, prey.getUSenseRange());
		// Directions beyond 90 are refused.
		assertFalse(prey.setDirection(120));

		final SimulatedRobot hunter = env.getAndSetRobot(1, "HUNTER");
		hunter.setPose(300, 700, 0);
		// At the same pose as the prey, the hunter's sonar reports 2550 rather than the wall
		// distance.
		assertEquals(2550, hunter.getUSenseRange());
	}

	@Test
	public void updateTitleShowsTheEpisode() throws Exception {
		env(1, ROOM).updateTitle("3");
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> "Arena Grid Map Episode: 3".equals(f.getTitle())));
	}
}
