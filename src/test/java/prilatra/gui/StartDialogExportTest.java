/*
 * Fills the dialog for the stub server and the sample report, then presses "Perform export" first
 * without a target folder and then with one. It checks the saved attachments, the exported HTML,
 * the console message and the log file.
 */
package prilatra.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prilatra.TestSupport.click;
import static prilatra.TestSupport.find;
import static prilatra.TestSupport.onEdt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prilatra.TestSupport;

class StartDialogExportTest {

	@TempDir
	Path target;

	@Test
	void performExportSavesAttachmentsAndReportCopyInTheTargetFolder() throws Exception {
		String host = TestSupport.startAlm();
		StartDialog dialog = new StartDialog();
		// The first text area found is taken as the console. It is fetched before the export so
		// that the same area is read afterwards.
		JTextArea console = find(JTextArea.class, a -> true);
		onEdt(() -> {
			dialog.hostField.setText(host);
			dialog.userField.setText("alex");
			dialog.passwordField.setText("secret");
			dialog.almProjectField.setText("DEMO");
			dialog.reportFileField.setText(TestSupport.SAMPLE.resolve("report.html").toString());
		});

		click("Perform export");
		assertTrue(console.getText().contains("Missing required folder/file info"), console.getText());
		// Without a target folder the export stops before anything is written into it.
		assertFalse(Files.list(target).findAny().isPresent());

		onEdt(() -> dialog.attachmentTargetFolderField.setText(target.toString()));
		click("Perform export");

		Path attachments = TestSupport.SAMPLE.resolve("DEFAULT/DEMO/attachments");
		assertArrayEquals(Files.readAllBytes(attachments.resolve("1002")), Files.readAllBytes(target.resolve("attachments/screenshot0.png")));
		assertArrayEquals(Files.readAllBytes(attachments.resolve("1001")), Files.readAllBytes(target.resolve("attachments/login-log0.txt")));
		String export = new String(Files.readAllBytes(target.resolve("DEMO_AlmExport.html")), "UTF-8");
		assertTrue(export.contains("href=\"./attachments/screenshot0.png\""), export);
		String done = "Export OK. Saved to " + target.resolve("DEMO_AlmExport.html");
		assertTrue(console.getText().contains(done), console.getText());
		// The message must also reach QcEvidenceExtractor.log in the working folder, the file name
		// given to RestConnector's logger.
		assertTrue(new String(Files.readAllBytes(Paths.get("QcEvidenceExtractor.log")), "UTF-8").contains(done));
	}
}
