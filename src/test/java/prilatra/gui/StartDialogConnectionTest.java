/*
 * Presses "Test connection" after each change to the dialog's fields and checks the status label,
 * showing that the fields are read at every press.
 */
package prilatra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prilatra.TestSupport.click;
import static prilatra.TestSupport.find;
import static prilatra.TestSupport.onEdt;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import prilatra.TestSupport;

class StartDialogConnectionTest {

	private String status() throws Exception {
		click("Test connection");
		return find(JLabel.class, l -> l.getText().startsWith("Status:")).getText();
	}

	@Test
	void testConnectionReadsTheFieldsAtEveryClick() throws Exception {
		String host = TestSupport.startAlm();
		StartDialog dialog = new StartDialog();

		onEdt(() -> dialog.hostField.setText("http://localhost:1/qcbin"));
		// Only the host is filled in, so the other required fields are still empty.
		assertEquals("Status: Required parameters missing", status());

		onEdt(() -> {
			dialog.userField.setText("alex");
			dialog.passwordField.setText("secret");
			dialog.almProjectField.setText("DEMO");
		});
		// All fields are now filled, but nothing is expected to answer on port 1, so the
		// connection fails.
		assertEquals("Status: Could not connect", status());

		onEdt(() -> dialog.hostField.setText(host));
		assertEquals("Status: OK", status());

		onEdt(() -> dialog.passwordField.setText("wrong"));
		// A refused password gives the same status as an unreachable host.
		assertEquals("Status: Could not connect", status());

		String console = find(JTextArea.class, a -> true).getText();
		assertTrue(console.contains("Testing connection with parameters:") && console.contains("Host: '" + host + "'"), console);
	}
}
