/*
 * Fills the shared Settings for the stub server. It then checks that the reusable ALM connection
 * lists the sample project's tests and returns one test's XML.
 */
package prilatra.almConnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import prilatra.TestSupport;
import prilatra.infrastructure.Entity;
import prilatra.infrastructure.Settings;

class ShbAlmTest {

  @Test
  void entityCallsReturnTheServersTests() throws Exception {
    Settings.getInstance().HOST = TestSupport.startAlm();
    Settings.getInstance().USERNAME = "alex";
    Settings.getInstance().PASSWORD = "secret";
    Settings.getInstance().PROJECT = "DEMO";
    ShbAlm alm = AlmConnectionReusableSingleton.getInstance();

    Entity tests = alm.getAllTests();

    // The stub server sends a collection's entity files sorted by name, so the second entity is
    // test 2.
    assertEquals(2, tests.entities.size());
    Entity second = tests.entities.get(1);
    assertEquals("test", second.type);
    assertEquals("id=[2], name=[Report shows totals], status=[Failed]",
        second.fields.stream().map(f -> f.name + "=" + f.values).collect(Collectors.joining(", ")));

    String xml = alm.getEntityXml("test", "2");
    // A single entity comes back as its file's text, starting with its Entity root element.
    assertTrue(xml.startsWith("<Entity Type=\"test\">") && xml.contains("<Value>Report shows totals</Value>"), xml);
  }
}
