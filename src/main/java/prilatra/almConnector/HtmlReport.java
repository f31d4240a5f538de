/*
 * Loads a report file as text, finds its attachment links, has each one downloaded and rewritten
 * to a local path, and saves the changed text under another name. The constructor reads the file.
 * makeAttachmentsLocal changes content in memory through AlmAttachment and then ends the server
 * session. saveContentAs writes the result.
 */
package prilatra.almConnector;

import prilatra.infrastructure.RestConnector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HtmlReport {

  public String reportFileFolder;
  public String reportFileName;
  String content;
  public String fullReportFilePath;
  public static String attachmentSubfolderName = "attachments";

  public HtmlReport(String reportFilePath) throws IOException {
    this.fullReportFilePath = reportFilePath;
    File reportFile = new File(reportFilePath);
    if (!reportFile.exists()) {
      throw new FileNotFoundException("Cannot find report file at '" + reportFilePath + "'. Make sure path is included and accessible.");
    }
    // Attachments are saved relative to the folder that contains the report, the working folder
    // for a bare file name.
    this.reportFileFolder = reportFile.getAbsoluteFile().getParentFile().getAbsolutePath();
    this.reportFileName = reportFile.getName();
    // Lines are rejoined with the platform separator, so the file's final line break is lost;
    // saveContentAs adds one back with println.
    this.content = String.join(System.lineSeparator(), Files.readAllLines(Paths.get(reportFilePath)));
  }

  public void saveContentAs(String path) throws FileNotFoundException {
    PrintWriter prw = new PrintWriter(path);
    prw.println(this.content);
    prw.close();
  }

  private static String getBetweenStrings(String text, String textFrom, String textTo) {

    String result = "";

    result = text.substring(text.indexOf(textFrom) + textFrom.length(), text.length());
    result = result.substring(0, result.indexOf(textTo));

    return result;
  }

  /**
   * Collects each text found between a start string and the next stop string, from left to right.
   * Example: 'x<a>1</a><a>2</a>' with '<a>' and '</a>' yields '1' and then '2', and the remaining
   * text is '' after the second cut. Matching ends as soon as the first stop in the remaining text
   * comes before the first start.
   */
  public static String[] textsBetween(String instring, String startString, String stopString) {
    List<String> strings = new ArrayList<>();
    while (instring.indexOf(startString) >= 0 && instring.indexOf(stopString) > instring.indexOf(startString)) {
      String stringTrimmedFromBeginning = instring.substring(instring.indexOf(startString) + startString.length());
      String trimmedString = stringTrimmedFromBeginning.substring(0, stringTrimmedFromBeginning.indexOf(stopString));
      strings.add(trimmedString);
      instring = instring.substring(instring.indexOf(stopString) + stopString.length());
    }
    return strings.toArray(new String[0]);
  }

  public void makeAttachmentsLocal() throws IOException {
    for (AlmAttachment attachment : getAttachmentUrls()) {
      try {
        // A failure on one link is logged and the loop goes on; that link stays unchanged in
        // content.
        attachment.saveAsAndModifyHtmlReport(this);
      } catch (Exception e) {
        RestConnector.getInstance().logger.log(e);
      }
    }
    // Ends the shared session. If no attachment reached the server, this is the first use, so the
    // client logs in before it logs out.
    AlmConnectionReusableSingleton.getInstance().disconnect();
  }

  private List<AlmAttachment> getAttachmentUrls() throws IOException {
    String reportContent = String.join(System.lineSeparator(), Files.readAllLines(Paths.get(this.fullReportFilePath)));
    List<AlmAttachment> attachments = new ArrayList<>();
    String[] allMatches = textsBetween(reportContent, "<a ", "</a>");
    for (String match : allMatches) {
      String[] hrefs = textsBetween(match, "href=", ">");
      String[] fileNameSpans = textsBetween(match, "<span ", "</span>");
      // Links without an href or without a span, such as '<a name="top">', are no attachments.
      if (hrefs.length == 0 || fileNameSpans.length == 0) {
        continue;
      }
      String url = hrefs[0];
      // Drops the first and last characters, the quotes around the href value: '"u"' gives 'u'.
      url = url.substring(1, url.length() - 1);
      String fileNameSpan = fileNameSpans[0];
      // The file name is the span text after its first '>': 'class="n">log.txt' gives 'log.txt'.
      attachments.add(new AlmAttachment(url, fileNameSpan.substring(fileNameSpan.indexOf(">") + 1)));
    }
    return attachments;
  }
}
