/*
 * Shared HTTP client for the ALM REST calls. AlmConnector sends login and logout through it, so
 * the cookie ALM sets there goes out with every later request. init must come before any request,
 * because doHttp reads the cookie map it stores. That map is kept by reference and updated in
 * place from each Set-Cookie answer. Each request sends the caller's headers plus one Cookie
 * header and returns the whole body.
 */
package prilatra.infrastructure;

import prilatra.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * HTTP access to the ALM REST API. Keeps the session cookies that ALM sets and sends them with
 * every later request.
 */
public class RestConnector {

  private static final RestConnector INSTANCE = new RestConnector();

  public MyLogger logger = new MyLogger("QcEvidenceExtractor.log");

  private Map<String, String> cookies;
  private String host;
  private String domain;
  private String project;

  private RestConnector() {
  }

  public static RestConnector getInstance() {
    return INSTANCE;
  }

  public void init(Map<String, String> cookies, String host, String domain, String project) {
    this.cookies = cookies;
    this.host = host;
    this.domain = domain;
    this.project = project;
  }

  public static void printDebugInfo() {
    Settings settings = Settings.getInstance();
    // Logs the values held in Settings, not those given to init, so the two can differ.
    getInstance().logger.log("Host: '" + settings.HOST + "', domain: '" + settings.DOMAIN + "', project: '" + settings.PROJECT
        + "', user: '" + settings.USERNAME + "'.");
  }

  /**
   * Opens the REST session that follows the login. Errors are logged, not thrown.
   */
  public void getQCSession() {
    try {
      doHttp("POST", host + "/rest/site-session", null);
    } catch (Exception e) {
      logger.log("Could not open an ALM session at '" + host + "'.");
      logger.log(e);
    }
  }

  public String buildEntityCollectionUrl(String entityType) {
    // For host h, domain DEFAULT, project DEMO and type "test" this gives
    // h/rest/domains/DEFAULT/projects/DEMO/tests; the collection name is the type with a plain s
    // added.
    return host + "/rest/domains/" + domain + "/projects/" + project + "/" + entityType + "s";
  }

  public Response httpGet(String url, String queryString, Map<String, String> headers) throws IOException {
    return doHttp("GET", queryString == null ? url : url + "?" + queryString, headers);
  }

  /**
   * An answer with an error status ends in an IOException.
   */
  private Response doHttp(String method, String url, Map<String, String> headers) throws IOException {
    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
    con.setRequestMethod(method);
    if (headers != null) {
      headers.forEach(con::setRequestProperty);
    }
    con.setRequestProperty("Cookie", cookies.entrySet().stream().map(c -> c.getKey() + "=" + c.getValue()).collect(Collectors.joining("; ")));
    // HttpURLConnection throws an IOException here for an error status such as 401, so a refused
    // request stores no cookies and returns no body.
    try (InputStream in = con.getInputStream()) {
      for (Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet()) {
        if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
          for (String cookie : header.getValue()) {
            String pair = cookie.split(";")[0];
            // Keeps only the text before the first ";", dropping attributes such as Path, and
            // splits it at the first "=". "LWSSO_COOKIE_KEY=abc; Path=/" stores LWSSO_COOKIE_KEY
            // as abc, and a later cookie of the same name replaces it.
            cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
          }
        }
      }
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
        data.write(buffer, 0, read);
      }
      return new Response(data.toByteArray());
    }
  }
}
