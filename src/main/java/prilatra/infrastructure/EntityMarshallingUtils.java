package prilatra.infrastructure;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads ALM XML into JAXB classes.
 */
public class EntityMarshallingUtils {

  /**
   * Reads the XML by declared type, so the name of its root element does not matter.
   */
  public static <T> T unmarshal(Class<T> c, String xml) throws JAXBException {
    return JAXBContext.newInstance(c).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), c).getValue();
  }
}
