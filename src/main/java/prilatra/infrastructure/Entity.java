package prilatra.infrastructure;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binding of ALM's entity XML. A collection such as &lt;Entities&gt; read into it holds its
 * members as nested entities.
 */
@XmlRootElement(name = "Entity")
@XmlAccessorType(XmlAccessType.FIELD)
public class Entity {

  @XmlAttribute(name = "Type")
  public String type;

  @XmlElementWrapper(name = "Fields")
  @XmlElement(name = "Field")
  public List<Field> fields = new ArrayList<>();

  @XmlElement(name = "Entity")
  public List<Entity> entities = new ArrayList<>();

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Field {

    @XmlAttribute(name = "Name")
    public String name;

    @XmlElement(name = "Value")
    public List<String> values = new ArrayList<>();
  }
}
