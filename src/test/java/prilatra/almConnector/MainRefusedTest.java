/*
 * Runs the command line with failing input and checks what it prints. One case is a wrong password
 * together with an unknown argument; the other is no arguments at all without a desktop.
 */
package prilatra.almConnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import prilatra.TestSupport;

class MainRefusedTest {

  @TempDir
  Path folder;

  /**
   * System.out is restored in finally, so a main that throws does not leave later tests printing
   * into the buffer.
   */
  private String printedBy(String... args) throws Exception {
    PrintStream original = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Main.main(args);
    } finally {
      System.setOut(original);
    }
    return printed.toString();
  }

  @Test
  void wrongPasswordLeavesNoAttachmentAndTheLinksAsTheyWere() throws Exception {
    String host = TestSupport.startAlm();
    Path report = TestSupport.copyReport(folder);

    // The stub server refuses this password, and -colour=red is an argument main does not know;
    // both messages are expected in one run.
    String printed = printedBy("-user=alex", "-pw=wrong", "-host=" + host, "-project=DEMO", "-report=" + report, "-colour=red");

    assertTrue(printed.contains("Sorry. Cannot interpret argument '-colour=red'..."), printed);
    assertTrue(printed.contains("Could not login..."), printed);
    Path attachments = folder.resolve("attachments");
    assertFalse(Files.exists(attachments) && Files.list(attachments).findAny().isPresent());
    // The modified report is still written, and it equals the input apart from leading and
    // trailing whitespace.
    assertEquals(new String(Files.readAllBytes(report), "UTF-8").trim(),
        new String(Files.readAllBytes(folder.resolve("DEMO_Modified_report.html")), "UTF-8").trim());
  }

  @Test
  void noArgumentsWithoutDesktopPrintsTheUsage() throws Exception {
    // Headless mode is expected to make the program print its usage instead of opening a window;
    // the property is not reset afterwards.
    System.setProperty("java.awt.headless", "true");

    String printed = printedBy();

    assertTrue(printed.contains("-report=pathToAlmHtmlReportFile") && printed.contains("QcEvidenceExtractor.jar"), printed);
  }
}
