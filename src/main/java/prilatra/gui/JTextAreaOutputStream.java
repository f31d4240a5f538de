package prilatra.gui;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * Stream that appends everything written to it to a text area, so that it can stand in for
 * System.out.
 */
public class JTextAreaOutputStream extends OutputStream {

	private final JTextArea textArea;

	public JTextAreaOutputStream(JTextArea textArea) {
		this.textArea = textArea;
	}

	@Override
	public void write(int b) {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		textArea.append(new String(b, off, len));
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}
}
