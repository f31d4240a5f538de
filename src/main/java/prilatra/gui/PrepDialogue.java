/*
 * Shows a non-modal help window that explains how to produce an HTML report in ALM and what the
 * exporter does with it. Construction builds, sizes and displays the dialog in one step, so
 * callers only create an instance.
 */
package prilatra.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextPane;

public class PrepDialogue {
	
	/**
	 * Kept so the instance holds on to the window it opened.
	 */
	JDialog dialog;

	public PrepDialogue(JFrame parent) {
		// false makes the dialog non-modal, so the main window stays usable while help is open;
		// the parent frame owns it.
		dialog = new JDialog(parent, false);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.setTitle("ALM Evidence Extractor help");
		dialog.getContentPane().setLayout(new BorderLayout());
		JTextPane intro = new JTextPane();
		// The content type must be set before setText, otherwise the markup would show as raw text
		// instead of rendered headings and lists.
		intro.setContentType("text/html");
		intro.setText(
				"<html><h1>Microfocus ALM attachment export utility</h1>" +
				"<p>A common problem when shutting down ALM for a project is to get all relevant information exported.<br>" +
				"One common way of doing this is to create reports from ALM (Requirements -> Tests -> Test instances), <br>" +
				"but if there are attachments (screenshots or other) these will be inlcuded as links in the reports.<br>" +
				"This utility is used upon a report from ALM and uses provided connection information to download all<br>" +
				"attachments in the report locally, and saves a copy of the report but with links substituted to the locally<br>" +
				"downloaded versions of the attachment files instead.</p>" +
				"<h2>Preparations</h2>" +
				"<p>To use this utility, first create a HTML report in ALM.</p>" +
				"<p>This is easiest performed by something like the following procedure:</p>" +
				"<ol>" +
				"<li>In your project, choose Dashboard => Analysis View in the left hand side panel</li>" +
				"<li>Click  the Private folder in the mid pane.</li>" +
				"<li>Press the plus symbol above it to create a new Project Report and give it a name describing what you try to achieve</li>" +
				"<li>There are a wide range of options. You might need to create filters or select specific information per entity due to server side memory limitations when producing reports, but always start with defaults</li>" +
				"<li>Press the preview button to check a sample out, and if satisfied you may generate a full report.</li>" +
				"</ol>" +
				"<p>Then locate the report HTML file and use that as basis for export of attachments.</p>" + 
				"<h2>FAQ</h2>" + 
				"<p>Any questions may be directed to Alex Sample through alex.sample@support.example.</p></html>");
		dialog.getContentPane().add(intro, BorderLayout.CENTER);
		// pack sizes the dialog to the rendered HTML, whose explicit line breaks keep each
		// paragraph from running into one long line.
		dialog.pack();
		dialog.setVisible(true);
	}
}
