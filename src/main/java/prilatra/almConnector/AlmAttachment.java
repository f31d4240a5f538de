/*
 * Handles one attachment link from a report. It turns the link's file name into a free local name,
 * downloads the file through the shared server connection into the report's attachments folder,
 * and rewrites each copy of the link in the report's content to the relative local path. The
 * constructor only prepares the name; saveAsAndModifyHtmlReport does the checks, the download and
 * the rewrite, and only that call sets modifiedUrl.
 */
package prilatra.almConnector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

public class AlmAttachment {
  String initialUrl;
  String modifiedUrl;
  Integer counter;
  String fileName;

  public AlmAttachment(String initialUrl, String fileName) {
    this.initialUrl = initialUrl;
    counter = 0;
    String extension = getFileExtension(fileName);
    // The counter takes the place of the dot. Example: 'log.txt' has 7 characters, so 7-(3+1)=3
    // are kept, giving 'log0.txt'. A name without a dot just gets the counter: 'README0'.
    this.fileName = !fileName.contains(".") ? fileName + counter : fileName.substring(0, fileName.length() - (extension.length() + counter.toString().length())) + counter.toString()
        + "." + extension;
  }

  /**
   * Returns the text after the last dot, such as 'gz' for 'a.tar.gz', or an empty string for null
   * or a name with no dot.
   */
  private String getFileExtension(String filename) {
    return Optional.ofNullable(filename)
        .filter(f -> f.contains("."))
        .map(f -> f.substring(filename.lastIndexOf(".") + 1))
        .orElse("");
  }

  public void saveAsAndModifyHtmlReport(HtmlReport htmlReport) throws IOException {
    File attachmentFile = new File(htmlReport.reportFileFolder + File.separator + HtmlReport.attachmentSubfolderName + File.separator + fileName);
    // Keeps renaming until no file of that name exists, so an existing file is never overwritten.
    while (attachmentFile.exists()) {
      this.counter++;
      String extension = getFileExtension(fileName);
      // Each retry inserts the counter before the extension: 'log0.txt' becomes 'log0.1.txt', then
      // 'log0.1.2.txt'; 'README0' becomes 'README01'.
      this.fileName = !fileName.contains(".") ? fileName + counter : fileName.substring(0, fileName.length() - extension.length()) + counter.toString() + "." + extension;
      attachmentFile = new File(htmlReport.reportFileFolder + File.separator + HtmlReport.attachmentSubfolderName + File.separator + fileName);
    }
    File attachmentFolder = new File(htmlReport.reportFileFolder + File.separator + HtmlReport.attachmentSubfolderName).getCanonicalFile();
    File canonicalAttachmentFile = attachmentFile.getCanonicalFile();
    // Rejects names that resolve outside the attachments folder or to the folder itself, such as
    // '../x.txt' or '..'.
    if (!canonicalAttachmentFile.toPath().startsWith(attachmentFolder.toPath()) || canonicalAttachmentFile.equals(attachmentFolder)) {
      throw new IOException("Attachment file name '" + fileName + "' resolves outside folder '" + attachmentFolder + "'.");
    }
    Files.createDirectories(Paths.get(attachmentFile.getParentFile().getAbsolutePath()));
    // Takes the id between 'attachments/' and '?' in the link; without both markers the array is
    // empty and indexing it throws.
    String id = HtmlReport.textsBetween(this.initialUrl, "attachments/", "?")[0];
    ShbAlm alm = AlmConnectionReusableSingleton.getInstance();
    alm.saveAttachmentById(id, htmlReport.reportFileFolder + File.separator + HtmlReport.attachmentSubfolderName + File.separator + fileName);
    // On Windows 'attachments\log0.txt' becomes './attachments/log0.txt', and any colon is
    // dropped.
    this.modifiedUrl = "./" + (HtmlReport.attachmentSubfolderName + File.separator + fileName).replace("\\", "/").replace(":", "");
    alm.conn.logger.log("Saving attachment '" + this.initialUrl + "' to '" + this.modifiedUrl + "'.");
    htmlReport.content = htmlReport.content.replace(this.initialUrl, this.modifiedUrl);
  }

}
