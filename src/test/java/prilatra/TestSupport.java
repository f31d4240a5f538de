package prilatra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import stubs.AlmStubServer;

/**
 * Starts the stand-in ALM server of stubs/ on a free port, and finds components in the windows
 * that are showing.
 */
public class TestSupport {

	public static final Path SAMPLE = Paths.get("stubs", "sample");

	/** Returns the qcbin URL of a stand-in server on the sample data. */
	public static String startAlm() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AlmStubServer.main(new String[] { String.valueOf(port), SAMPLE.toString() });
		return "http://localhost:" + port + "/qcbin";
	}

	/** A copy of the sample report in a folder of its own. */
	public static Path copyReport(Path folder) throws IOException {
		return Files.copy(SAMPLE.resolve("report.html"), folder.resolve("report.html"));
	}

	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	public static void click(String buttonText) throws Exception {
		AbstractButton button = find(AbstractButton.class, b -> buttonText.equals(b.getText()));
		onEdt(button::doClick);
	}

	/** Waits up to ten seconds for a showing component of the type that passes the test. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> which) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				List<T> found = window.isShowing() ? all(window, type, which) : new ArrayList<>();
				if (!found.isEmpty()) {
					return found.get(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " found");
	}

	/** The components of the type under root that pass the test, in the order they were added. */
	public static <T extends Component> List<T> all(Component root, Class<T> type, Predicate<T> which) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && which.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(all(child, type, which));
			}
		}
		return found;
	}
}
