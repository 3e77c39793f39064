package pribera;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Frame that draws the arena grid and robots at a quarter of model size, inside a 15-pixel border
 * on every side.
 */
public class ArenaModelView extends JFrame {
	private static final String ARENA_GRID_MAP = "Arena Grid Map";

	private static final long serialVersionUID = 1L;

	private static final int FRAME_BORDER_WIDTH = 15;

	private static final int ROUND_RECT_CORNER = 20;

	private static final double SCALE_FACTOR = 0.25;
	
	private JPanel mapPanel;

	/**
	 * One slot per robot. Slots stay null until setRobot fills them, and painting skips those
	 * slots.
	 */
	private transient SimulatedRobot[] robots;
	private transient ArenaModel model;
	
	
	/**
	 * The model is assigned before buildGUI and pack because pack asks the panel for its preferred
	 * size, which reads the model.
	 */
	public ArenaModelView(final ArenaModel m, final int numOfRobots) {
		super(ARENA_GRID_MAP);
		model = m;
		
		robots = new SimulatedRobot[numOfRobots];
		
		buildGUI();

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		pack(); // fit everything in & make frame fit it all.
		setVisible(true);
	}

	/**
	 * Sets the current robot reference for the purposes of drawing on the map.
	 * @param robot to be drawn in the map
	 * @param robotIdx slot of the robot
	 */
	public void setRobot(final SimulatedRobot robot, final int robotIdx){
		// robotIdx must lie in 0 to numOfRobots - 1, or the array store throws.
		robots[robotIdx]=robot;
	}
	
	/**
	 * Updates GUI title for current episode of execution.
	 * @param s string for current episode count
	 */
	public void updateTitle(String s){
		setTitle(ARENA_GRID_MAP + " " + s);
	}
	
	/**
	 * Updates the GUI map.
	 */
	public void update() {
		// Called from every robot thread each tick, so the work is handed to the event dispatch
		// thread. pack resizes the frame to the panel's preferred size after the repaint request.
		SwingUtilities.invokeLater(() -> {
			mapPanel.repaint();
			mapPanel.validate();
			mapPanel.revalidate();
			validate();
			revalidate();
			pack();
		});
	}
	

	private void buildGUI() {
		mapPanel = new JPanelExtension();
		add(mapPanel);
	}

	
	// Panel extension class for painting of maze and its components.
	private final class JPanelExtension extends JPanel {

		private static final long serialVersionUID = 1L;

		@Override
		// Scaled size of the maze plus the border.
		public Dimension getPreferredSize() {
			// Scaling happens in double before the cast. For example, 10 cells of width 150 give
			// (int) 375.0 + 30 = 405 pixels.
			return new Dimension((int) (model.getArenaWidthInCells() * model.getCellWidth() * SCALE_FACTOR)
					+ FRAME_BORDER_WIDTH * 2, (int) (model.getArenaHeightInCells() * model.getCellHeight() * SCALE_FACTOR)
					+ FRAME_BORDER_WIDTH * 2);
		}

		@Override
		public void paintComponent(final Graphics g) {
			super.paintComponent(g);

			// Each cell size is truncated on its own, so the drawn grid can be smaller than the
			// preferred size. 150 * 0.25 = 37.5 becomes 37, and 10 cells span 370 pixels, not 375.
			int cellWidth = (int) (model.getCellWidth() * SCALE_FACTOR);
			final int cellHeight = (int) (model.getCellHeight() * SCALE_FACTOR);

			// Number of cells in each direction
			final int numOfCellWidth = model.getArenaWidthInCells();
			final int numOfCellHeight = model.getArenaHeightInCells();
			final int mazeWidth = numOfCellWidth * cellWidth;
			final int mazeHeigth = numOfCellHeight * cellHeight;

			// Start at 1,1 for offset is FRAME_BORDER_WIDTH
			int cellXPos = FRAME_BORDER_WIDTH;
			int cellYPos = FRAME_BORDER_WIDTH;
			
			// Paint the background area
			g.setColor(new Color(210, 210, 210));
			g.fillRect(0, 0, mazeWidth + FRAME_BORDER_WIDTH * 2, mazeHeigth + FRAME_BORDER_WIDTH * 2);
			
			// Loop through each MazeCell paint depending on Occupancy
			for (int row = 0; row < numOfCellHeight; row++) {
				// Each new line of cells restarts at the left border.
				cellXPos = FRAME_BORDER_WIDTH;
				for (int col = 0; col < numOfCellWidth; col++) {

					final OccupancyType occ = model.getOccupancy(col, row);
					
					// Paint each cell depending on its occupancy type.
					switch(occ){
					
					case OBSTACLE:
						g.setColor(new Color(120, 120, 120));
						g.fillRect(cellXPos, cellYPos, cellWidth, cellHeight);
						break;
					case RED:
						g.setColor(Color.RED);
						g.fillRoundRect(cellXPos, cellYPos, cellWidth, cellHeight, ROUND_RECT_CORNER, ROUND_RECT_CORNER);
						break;
					case GREEN:
						g.setColor(Color.GREEN);
						g.fillRoundRect(cellXPos, cellYPos, cellWidth, cellHeight, ROUND_RECT_CORNER, ROUND_RECT_CORNER);
						break;
					case BLUE:
						g.setColor(Color.BLUE);
						g.fillRoundRect(cellXPos, cellYPos, cellWidth, cellHeight, ROUND_RECT_CORNER, ROUND_RECT_CORNER);
						break;
					// EMPTY and every other unlisted type leave the grey background showing.
					default:
						break;
					}
					
					// Increase Offset X after each iter of col for next cellWidth
					// pos.
					cellXPos += cellWidth;
				}
				// Increase Offset Y after each iter of row.
				cellYPos += cellHeight;
			}
			
			// For all robots draw them.
			for (final SimulatedRobot robot : robots) {	
				// Robots are drawn after the cells so they sit on top, and grid lines are drawn
				// after both. A null slot throws here and the catch skips it, as it skips any
				// other failure for that robot.
				try{
					drawRobot(g, robot, robot.getColour());
				}catch(Exception e){
					continue;
				}
			}		

			// Draw lines on the map to delineate individual cells.
			drawLines( g, cellWidth, cellHeight, numOfCellWidth, numOfCellHeight, mazeWidth, mazeHeigth);
					
		}
	
		/**
		 * Draws our robots on the map in position given for the current instance of time with colour.
		 * @param graphics 2D
		 * @param robot to be drawn
		 * @param colour of robot body
		 */
		private void drawRobot(Graphics g, SimulatedRobot robot, Color c) { 
			// Calculate scaled values for drawing the robots.
			final int robotXPos = FRAME_BORDER_WIDTH + (int) (robot.getX() * SCALE_FACTOR);
			// Robot positions use the same scale as the cells, so a robot stays aligned with the
			// grid.
			final int robotYPos = FRAME_BORDER_WIDTH + (int) (robot.getY() * SCALE_FACTOR);
			// A body radius of 100 draws as 25 pixels.
			final int robotRadius = (int) (robot.getRobotBodySize() * SCALE_FACTOR);
			// The sensor dot's angle adds the swept sensor angle to the body heading. x uses sin
			// and y uses cos, so heading 0 points toward increasing y and 90 toward increasing x.
			final double angleInRads = robot.getHeadingInRadians();
			
			/* Uses direction and heading to calculate the sensor body position */
			final double beamHeadingTheta = Math.toRadians(robot.getDirection() + robot.getHeading());
						
			g.setColor(Color.GREEN);

			g.setColor(c);
			
			// Draw the robot body
			g.fillOval(robotXPos - robotRadius, robotYPos - robotRadius, robotRadius * 2, robotRadius * 2);
			
			// Draw the heading line on the robot
			final int headingXEnd = robotXPos + (int) (Math.sin(angleInRads) * robotRadius);
			final int headingYEnd = robotYPos + (int) (Math.cos(angleInRads) * robotRadius);
			g.setColor(Color.WHITE);
			g.drawLine(robotXPos, robotYPos, headingXEnd, headingYEnd);
			
			// Draw the Sonar Sensor dot
			final int sensorRadius = (int) (robot.getSensorBodySize() * SCALE_FACTOR);
			// The dot centre is set back by its own radius so the dot stays inside the body
			// outline, 25 - 5 = 20 pixels from the centre.
			final int sensorXEnd = robotXPos + (int) (Math.sin(beamHeadingTheta) * (robotRadius-sensorRadius));
			final int sensorYEnd = robotYPos + (int) (Math.cos(beamHeadingTheta) * (robotRadius-sensorRadius));
			g.fillOval(sensorXEnd - sensorRadius, sensorYEnd - sensorRadius, sensorRadius * 2, sensorRadius * 2);
			 
			
		}
		
		/**
		 * Method draws grid on the map.
		 * @param graphics 2D
		 * @param width of cell
		 * @param height of cell
		 * @param number of cells in width
		 * @param number of cells in height
		 * @param width of grid
		 * @param height of grid
		 */
		private void drawLines( Graphics g, int cellWidth, int cellHeight, int numOfCellWidth, int numOfCellHeight,
				int mazeWidth, int mazeHeigth){
			
			g.setColor(new Color(180, 180, 255));
			
			/// Start at left end of arena
			int linePosX = FRAME_BORDER_WIDTH;
			
			// Draw line at beginning of y-axis and then add gap between the next line from scaled cellWidth.
			for (int gridLineIdx = 0; gridLineIdx <= numOfCellWidth; gridLineIdx++) {
				// The loop runs to numOfCellWidth inclusive, giving n + 1 lines so both outer
				// edges are closed.
				g.drawLine(linePosX, FRAME_BORDER_WIDTH, linePosX, FRAME_BORDER_WIDTH+mazeHeigth);
				linePosX += cellWidth;
			}
			
			/// Start from the top of arena
			int linePosY = FRAME_BORDER_WIDTH;
			
			// Draw line at beginning of x-axis and then add gap between the next line from scaled cellHeight.
			for (int gridLineIdx = 0; gridLineIdx <= numOfCellHeight; gridLineIdx++) {
				g.drawLine(FRAME_BORDER_WIDTH, linePosY, FRAME_BORDER_WIDTH+mazeWidth, linePosY);
				linePosY += cellHeight;
			}
		}
	}// __JPanelExtension
}// __ArenaModelView
