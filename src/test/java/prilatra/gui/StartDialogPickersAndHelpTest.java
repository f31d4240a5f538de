/*
 * Checks the start dialog's two "..." picker buttons: the report picker's HTML filter and the
 * folder picker's directory mode. It also checks that Help opens the help dialog. Each picker
 * opens a modal chooser, so its click is started with invokeLater, and the chooser is then found
 * and answered from the test thread.
 */
package prilatra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prilatra.TestSupport.find;
import static prilatra.TestSupport.onEdt;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import prilatra.TestSupport;

class StartDialogPickersAndHelpTest {

	/** Clicks the picker, which waits in its modal chooser, and chooses the file there. */
	private JFileChooser choose(JButton picker, File file) throws Exception {
		// invokeAndWait would block here, because the modal chooser keeps the click from returning
		// until a file is approved.
		SwingUtilities.invokeLater(picker::doClick);
		JFileChooser chooser = find(JFileChooser.class, c -> c.isShowing());
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Runs after the picker's click has come back from the chooser.
		onEdt(() -> {});
		return chooser;
	}

	@Test
	void pickersFillTheirFieldsWithTheChosenPath() throws Exception {
		StartDialog dialog = new StartDialog();
		// Buttons come in the order they were added: the report picker first, then the target
		// folder picker.
		List<JButton> pickers = TestSupport.all(dialog.mainFrame, JButton.class, b -> "...".equals(b.getText()));
		File report = TestSupport.SAMPLE.resolve("report.html").toFile().getAbsoluteFile();
		File folder = TestSupport.SAMPLE.toFile().getAbsoluteFile();

		JFileChooser reportChooser = choose(pickers.get(0), report);
		// The report filter takes .htm as well and ignores the case of the name.
		assertTrue(reportChooser.getFileFilter().accept(new File("Report.HTM")));
		assertFalse(reportChooser.getFileFilter().accept(TestSupport.SAMPLE.resolve("users.properties").toFile()));
		assertEquals(JFileChooser.DIRECTORIES_ONLY, choose(pickers.get(1), folder).getFileSelectionMode());

		assertEquals(report.getPath(), dialog.reportFileField.getText());
		assertEquals(folder.getPath(), dialog.attachmentTargetFolderField.getText());
	}

	@Test
	void helpOpensTheHelpDialog() throws Exception {
		new StartDialog();

		TestSupport.click("Help");

		assertEquals("ALM Evidence Extractor help", find(JDialog.class, d -> d.isShowing() && d.getTitle().startsWith("ALM Evidence")).getTitle());
	}
}
