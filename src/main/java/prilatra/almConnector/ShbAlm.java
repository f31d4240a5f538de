/*
 * Acts as the client for the server's REST interface, built on the shared RestConnector and the
 * settings. Construction sets up the connection, logs in and opens a session, so the settings must
 * be filled first. Attachments are fetched by id as raw bytes and written to disk. Test and entity
 * queries return XML text, or null after a logged error.
 */
package prilatra.almConnector;

import prilatra.infrastructure.Entity;
import prilatra.infrastructure.EntityMarshallingUtils;
import prilatra.infrastructure.Response;
import prilatra.infrastructure.RestConnector;
import prilatra.infrastructure.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class ShbAlm {

  /**
   * Handles login and logout; disconnect sets it to null.
   */
  private AlmConnector alm = new AlmConnector();

  /**
   * The shared connector, whose logger other classes also use.
   */
  RestConnector conn = RestConnector.getInstance();

  public ShbAlm() {
    conn.init(new HashMap<>(), Settings.getInstance().HOST, Settings.getInstance().DOMAIN, Settings.getInstance().PROJECT);
    try {
      alm.login(Settings.getInstance().USERNAME, Settings.getInstance().PASSWORD);
    } catch (Exception e1) {
      conn.logger.log("Could not login...");
      conn.logger.log(e1);
    }
    conn.getQCSession();
  }

  public boolean login(String userName, String password) throws Exception {
    return alm.login(userName, password);
  }

  public void saveAttachmentById(String id, String filePath) throws IOException {
    // Id 12 gives HOST/rest/domains/DOMAIN/projects/PROJECT/attachments/12?by-id=true.
    String url = Settings.getInstance().HOST + "/rest/domains/" + Settings.getInstance().DOMAIN + "/projects/" + Settings.getInstance().PROJECT
        + "/attachments/" + id + "?by-id=true";
    saveAttachmentToFile(url, filePath);
  }

  public void saveAttachmentToFile(String url, String filePath) throws IOException {
    // Downloads before creating folders or the file, so a failed request leaves nothing on disk.
    byte[] fileContent = getEntityObject(url);
    Files.createDirectories(Paths.get(new File(filePath).getParentFile().getAbsolutePath()));
    // Write errors are logged and passed on, so the caller keeps the report's original link.
    try (FileOutputStream stream = new FileOutputStream(filePath)) {
      RestConnector.getInstance().logger.log("Saved " + fileContent.length + " byte attachment from URL '" + url + "' to file '" + filePath + "'.");
      stream.write(fileContent);
    } catch (Exception e) {
      conn.logger.log("Could not save attachment from URL '" + url + "' to file '" + filePath + "'.");
      conn.logger.log(e);
      throw e;
    }
  }

  public byte[] getEntityObject(String url) throws IOException {
    Map<String, String> requestHeaders = new HashMap<>();
    requestHeaders.put("Accept", "application/octet-stream");
    Response res = null;
    try {
      // Asks for binary content; request errors are logged and rethrown, and the body is returned
      // as raw bytes.
      res = conn.httpGet(url, null, requestHeaders);
    } catch (Exception e) {
      conn.logger.log(e);
      throw e;
    }
    return res.getResponseData();
  }

  public String getEntityXml(String entityType, String entityId) {
    // The entity URL is the collection URL for the type, followed by '/' and the id.
    String entityUrl = conn.buildEntityCollectionUrl(entityType);
    entityUrl += "/" + entityId;

    Map<String, String> requestHeaders = new HashMap<>();
    requestHeaders.put("Accept", "application/xml");
    Response res = null;
    try {
      res = conn.httpGet(entityUrl, null, requestHeaders);
    } catch (Exception e) {
      conn.logger.log(e);
    }
    // On a request error the error is logged and null is returned, as in getAllTestsAsXml.
    return res == null ? null : res.toString();
  }

  public void disconnect() {
    try {
      // Logout errors are only logged; the connector is dropped either way.
      alm.logout();
    } catch (Exception e) {
      conn.logger.log(e);
    }
    alm = null;
  }

  public Entity getAllTests() throws JAXBException {
    // Parses the XML from getAllTestsAsXml into an Entity.
    return EntityMarshallingUtils.unmarshal(Entity.class, this.getAllTestsAsXml());
  }

  public String getAllTestsAsXml() {
    Map<String, String> requestHeaders = new HashMap<>();
    requestHeaders.put("Accept", "application/xml");
    Response res = null;
    try {
      // Asks for at most 5000 tests in one request through the limit parameter.
      res = conn.httpGet(Settings.getInstance().HOST + "/rest/domains/" + Settings.getInstance().DOMAIN + "/projects/"
          + Settings.getInstance().PROJECT + "/tests?limit=5000", null, requestHeaders);
      return res.toString();
    } catch (Exception e) {
      conn.logger.log(e);
    }
    return null;
  }

}
