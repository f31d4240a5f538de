/*
 * Holds one lazily built server client. The holder class is first loaded on getInstance, so the
 * client is built then and logs in at that moment.
 */
package prilatra.almConnector;

public class AlmConnectionReusableSingleton {

  private ShbAlm alm = new ShbAlm();

  private AlmConnectionReusableSingleton() {

  }

  private static class BillPughSingleton {

    private static final AlmConnectionReusableSingleton INSTANCE = new AlmConnectionReusableSingleton();
  }

  public static ShbAlm getInstance() {
    return BillPughSingleton.INSTANCE.alm;
  }

}
