/*
 * Runs the command-line entry point against the stub server and a copy of the sample report. It
 * then checks that the saved attachments match the server's bytes and that the modified report
 * links to them.
 */
package prilatra.almConnector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prilatra.TestSupport;

class MainExportTest {

  @TempDir
  Path folder;

  @Test
  void commandLineExportDownloadsEveryAttachmentAndRewritesTheLinks() throws Exception {
    String host = TestSupport.startAlm();
    Path report = TestSupport.copyReport(folder);

    Main.main(new String[] { "-user=alex", "-pw=secret", "-host=" + host, "-project=DEMO", "-report=" + report });

    Path attachments = TestSupport.SAMPLE.resolve("DEFAULT/DEMO/attachments");
    // Server attachments 1001 and 1002 are expected under the names from the report with the
    // counter 0 added, e.g. login-log0.txt.
    assertArrayEquals(Files.readAllBytes(attachments.resolve("1001")), Files.readAllBytes(folder.resolve("attachments/login-log0.txt")));
    assertArrayEquals(Files.readAllBytes(attachments.resolve("1002")), Files.readAllBytes(folder.resolve("attachments/screenshot0.png")));
    String modified = new String(Files.readAllBytes(folder.resolve("DEMO_Modified_report.html")), "UTF-8");
    assertTrue(modified.contains("href=\"./attachments/login-log0.txt\"") && modified.contains("href=\"./attachments/screenshot0.png\""), modified);
    // No link may still point at the REST API after the rewrite, while in-page links such as #top
    // stay as they were.
    assertTrue(!modified.contains("/rest/"), modified);
    assertTrue(modified.contains("<a href=\"#top\">Back to top</a>"), modified);
  }
}
