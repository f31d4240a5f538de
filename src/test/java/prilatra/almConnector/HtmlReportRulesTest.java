/*
 * Checks rules of HtmlReport and AlmAttachment that need no server. It covers how textsBetween
 * cuts text between markers, how an attachment file name gets its counter, where a report given by
 * bare name lives, and that a name escaping the attachment folder is refused.
 */
package prilatra.almConnector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlReportRulesTest {

  @TempDir
  Path folder;

  @Test
  void textsBetweenFindsEachMatchFromLeftToRightAndStopsAtAnUnclosedOne() {
    assertArrayEquals(new String[] { "x>1", "y>2" }, HtmlReport.textsBetween("<a x>1</a><a y>2</a>", "<a ", "</a>"));
    // The second "<a " has no closing "</a>", so only the first match is returned.
    assertArrayEquals(new String[] { "x>1" }, HtmlReport.textsBetween("<a x>1</a> <a y>2", "<a ", "</a>"));
    // A closing marker before any opening one matches nothing, so the result is empty.
    assertArrayEquals(new String[0], HtmlReport.textsBetween("</a> before <a ", "<a ", "</a>"));
  }

  @Test
  void attachmentFileNameGetsTheCounterBeforeItsExtension() {
    assertEquals("log0.txt", new AlmAttachment("h/attachments/1?x", "log.txt").fileName);
    // Only the last extension is split off, so the 0 goes before ".png".
    assertEquals("shot.min0.png", new AlmAttachment("h/attachments/1?x", "shot.min.png").fileName);
  }

  @Test
  void reportGivenAsABareFileNameLivesInTheWorkingFolder() throws Exception {
    Path report = Files.createTempFile(Paths.get(""), "report", ".html");
    try {
      assertEquals(Paths.get("").toAbsolutePath().toString(), new HtmlReport(report.getFileName().toString()).reportFileFolder);
    } finally {
      Files.delete(report);
    }
  }

  @Test
  void attachmentNameThatLeavesTheAttachmentFolderIsRefused() throws Exception {
    Path report = Files.write(folder.resolve("report.html"), "<html></html>".getBytes());
    AlmAttachment attachment = new AlmAttachment("h/attachments/1?x", "../../evil.txt");

    assertThrows(IOException.class, () -> attachment.saveAsAndModifyHtmlReport(new HtmlReport(report.toString())));
    // Attachments are saved in an attachments folder beside the report, as MainExportTest shows.
    // So ../../evil.txt would have reached folder's parent as evil0.txt; the test checks that
    // nothing was written there.
    assertFalse(Files.exists(folder.getParent().resolve("evil0.txt")));
  }
}
