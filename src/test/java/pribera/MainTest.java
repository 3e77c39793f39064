/*
 * Runs Main as from the command line with a walled 5 by 5 arena and two robots, then checks that a
 * new arena window is showing and that no robot thread requested a repaint directly.
 */
package pribera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.Test;

public class MainTest {

	@Test
	public void mainOpensTheArenaWindow() throws Exception {
		final Path arena = Files.createTempFile("arena", ".txt");
		Files.write(arena, Arrays.asList("#####", "#___#", "#___#", "#___#", "#####"));
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		// Records any repaint that a robot thread asks for itself instead of through the event
		// dispatch thread.
		final AtomicBoolean robotThreadPainted = new AtomicBoolean();
		final RepaintManager manager = RepaintManager.currentManager(null);
		// The replacement manager is global, so the finally block puts the previous one back for
		// later tests.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(final JComponent c, final int x, final int y, final int w, final int h) {
				// The flag latches true on the first repaint request from a robot thread and never
				// resets.
				robotThreadPainted.compareAndSet(false, Thread.currentThread() instanceof SimulatedRobot);
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			Main.main(new String[] { arena.toString(), "200", "200", "PREY", "HUNTER" });
			assertTrue(Arrays.stream(Frame.getFrames())
					.anyMatch(f -> !before.contains(f) && f.isShowing() && "Arena Grid Map".equals(f.getTitle())));
			// Gives the robots time for several 100 ms moves before the flag is checked.
			Thread.sleep(500);
			assertFalse(robotThreadPainted.get());
		} finally {
			RepaintManager.setCurrentManager(manager);
		}
	}
}
