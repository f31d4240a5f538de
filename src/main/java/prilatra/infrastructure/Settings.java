package prilatra.infrastructure;

/**
 * Connection settings shared by the whole program; the main window and the command line fill them
 * in.
 */
public class Settings {

  private static final Settings INSTANCE = new Settings();

  public String USERNAME;
  public String PASSWORD;
  public String HOST;
  public String DOMAIN = "DEFAULT";
  public String PROJECT;

  private Settings() {
  }

  public static Settings getInstance() {
    return INSTANCE;
  }

  public void setHost(String host) {
    HOST = host;
  }
}
