/*
 * Drives the start dialog to open the examiner on the stub server and asks it for its tests. It
 * then finds the text area of the "Returned XML" window and checks that both sample tests, ids 1
 * and 2, are shown.
 */
package prilatra.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static prilatra.TestSupport.click;
import static prilatra.TestSupport.find;
import static prilatra.TestSupport.onEdt;

import java.awt.Frame;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import prilatra.TestSupport;

class AlmExaminerTest {

	@Test
	void getTestsShowsTheProjectsTestsFromTheServer() throws Exception {
		String host = TestSupport.startAlm();
		StartDialog dialog = new StartDialog();
		// The fields are set on the event thread, where Swing components are meant to be changed.
		onEdt(() -> {
			dialog.hostField.setText(host);
			dialog.userField.setText("alex");
			dialog.passwordField.setText("secret");
			dialog.almProjectField.setText("DEMO");
		});

		click("Examine ALM");
		click("Get tests");

		JTextArea xml = find(JTextArea.class,
				a -> SwingUtilities.getAncestorOfClass(XmlViewer.class, a) != null && "Returned XML".equals(((Frame) SwingUtilities.getWindowAncestor(a)).getTitle()));
		String shown = xml.getText();
		assertTrue(shown.contains("<Value>Login works</Value>") && shown.contains("<Value>Report shows totals</Value>"), shown);
		assertTrue(shown.contains("<Value>1</Value>") && shown.contains("<Value>2</Value>"), shown);
	}
}
