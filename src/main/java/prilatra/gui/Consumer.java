/*
 * Receiver for text, handed over one string per appendText call.
 */
package prilatra.gui;

public interface Consumer {
	public void appendText(String text);
}
