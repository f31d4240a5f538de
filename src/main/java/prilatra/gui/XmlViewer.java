/*
 * Shows XML in a non-editable 30-row, 80-column text area inside a scroll pane. An identity XSLT
 * transform first re-indents it by two spaces and drops the XML declaration; if that transform
 * fails, the text is shown as given.
 */
package prilatra.gui;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Read-only, scrollable view of an XML text, indented for reading.
 */
public class XmlViewer extends JScrollPane {

	public XmlViewer(String xml) {
		super(new JTextArea(indent(xml), 30, 80));
		((JTextArea) getViewport().getView()).setEditable(false);
	}

	/**
	 * Text that is not XML is shown as it is.
	 */
	private static String indent(String xml) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			// Whitespace between tags is removed first, so the indenting output does not keep the
			// old line breaks beside the new ones: "<a>\n  <b/></a>" goes in as "<a><b/></a>".
			transformer.transform(new StreamSource(new StringReader(xml.replaceAll(">\\s+<", "><"))), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			// A null input makes replaceAll throw, and String.valueOf then shows it as the text
			// "null".
			return String.valueOf(xml);
		}
	}
}
