package pribera;

/**
 * Starts the simulator: opens the arena window and adds one robot per type given.
 */
public class Main {

	/**
	 * Opens the arena with its robots.
	 * @param args arena file, cell width and cell height in centimetres, then one robot type per
	 *            robot (PREY, HUNTER or any other word)
	 */
	public static void main(final String[] args) {
		final EnvController env = new EnvController(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]),
				args.length - 3);
		for (int i = 3; i < args.length; i++) {
			env.getAndSetRobot(i - 3, args[i]);
		}
	}
}
