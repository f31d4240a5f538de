package prilatra.almConnector;

import prilatra.infrastructure.RestConnector;
import prilatra.infrastructure.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs in to and out of ALM. The session cookies stay with RestConnector for the later calls.
 */
public class AlmConnector {

  private RestConnector conn = RestConnector.getInstance();

  /**
   * True when ALM accepted the pair; a refusal or an unreachable host ends in an exception.
   */
  public boolean login(String userName, String password) throws Exception {
    Map<String, String> requestHeaders = new HashMap<>();
    requestHeaders.put("Authorization",
        "Basic " + Base64.getEncoder().encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8)));
    conn.httpGet(Settings.getInstance().HOST + "/authentication-point/authenticate", null, requestHeaders);
    return true;
  }

  public void logout() throws Exception {
    conn.httpGet(Settings.getInstance().HOST + "/authentication-point/logout", null, null);
  }
}
