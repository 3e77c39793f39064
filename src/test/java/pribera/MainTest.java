package pribera;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest {

	@Test
	public void mainOpensTheArenaWindow() throws Exception {
		final Path arena = Files.createTempFile("arena", ".txt");
		Files.write(arena, Arrays.asList("#####", "#___#", "#___#", "#___#", "#####"));
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		Main.main(new String[] { arena.toString(), "200", "200", "PREY", "HUNTER" });
		assertTrue(Arrays.stream(Frame.getFrames())
				.anyMatch(f -> !before.contains(f) && f.isShowing() && "Arena Grid Map".equals(f.getTitle())));
	}
}
