/*
 * Builds the main window of an attachment exporter: connection fields, report and target-folder
 * pickers, a console panel and a bottom button row, stacked top to bottom. Each connection field
 * pushes its text into the shared Settings instance on every edit. Test connection, Perform export
 * and Examine ALM all read from Settings, so it is the state the panels share. The console panel
 * redirects System.out into its text area, so later println calls from any action land in the
 * window. Closing the window or pressing Exit ends the whole process.
 */
package prilatra.gui;

import prilatra.almConnector.AlmConnectionReusableSingleton;
import prilatra.almConnector.HtmlReport;
import prilatra.infrastructure.RestConnector;
import prilatra.infrastructure.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class StartDialog {

	/**
	 * The single top-level window; the file choosers and the help dialog use it as their parent.
	 */
	JFrame mainFrame = new JFrame("QC/ALM attachment extractor");
	JTextField hostField;
	JTextField userField;
	JPasswordField passwordField;
	JTextField almProjectField;
	JTextField almDomainField;
	JTextField attachmentTargetFolderField;
	JTextField reportFileField;
	JLabel testConnectionStatusText;
	
	public  StartDialog(){
		// System.exit rather than dispose, so any open examiner or help windows end with it.
		mainFrame.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// BoxLayout on the Y axis stacks the panels in the order they are added. connectInfoPanel
		// runs first, which seeds Settings before any action can read it.
		mainFrame.getRootPane().getContentPane().setLayout(new BoxLayout(mainFrame.getRootPane().getContentPane(), BoxLayout.Y_AXIS));
		mainFrame.getRootPane().getContentPane().add(connectInfoPanel());
		mainFrame.getRootPane().getContentPane().add(exportInfoPanel());
		// From this call on, System.out writes to the console panel instead of the process
		// console.
		mainFrame.getRootPane().getContentPane().add(commandOutputPanel());
		mainFrame.getRootPane().getContentPane().add(buttonPanel());
		mainFrame.pack();
		mainFrame.setVisible(true);
	}

	/**
	 * Examine ALM, Help and Exit are placed on the panel. Exit ends the process just like closing
	 * the window.
	 */
	private JPanel buttonPanel() {
		JPanel buttonPanel = new JPanel();
		
		JButton examinerButton = new JButton("Examine ALM");
		examinerButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click opens a new examiner. If user name or project is empty in Settings,
				// an error message is shown instead.
				new AlmExaminer();
			}
		});
		JButton helpButton = new JButton("Help");
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click opens a new non-modal help dialog owned by the main frame.
				new PrepDialogue(mainFrame);
			}
		});
		JButton closeButton = new JButton("Exit");
		closeButton.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		buttonPanel.add(examinerButton);
		buttonPanel.add(helpButton);
		buttonPanel.add(closeButton);
		return buttonPanel;
	}

	private JPanel commandOutputPanel() {
		// 10 rows by 80 columns set the preferred size that pack uses for the console.
		final JTextArea outputArea = new JTextArea(10,80);
		outputArea.setEditable(false);
		outputArea.setBackground(Color.BLACK);
		outputArea.setForeground(Color.WHITE);
		JPanel outputContentPane = new JPanel();
		outputContentPane.setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(outputArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		outputContentPane.add(scrollPane, BorderLayout.CENTER);
		JTextAreaOutputStream out = new JTextAreaOutputStream( outputArea );
		// Replaces the process-wide standard output, so every later System.out call, including
		// calls from other classes, writes into outputArea through JTextAreaOutputStream.
		System.setOut( new PrintStream( out ) );
		JPanel outputPanel = new JPanel();
		JPanel outputSpacingPanel = new JPanel();
		// This empty border sits outside the titled panel nested inside it, leaving 20 pixels of
		// space around the titled frame.
		outputSpacingPanel.setBorder(new EmptyBorder(20,20,20,20));
		outputPanel.add(outputSpacingPanel);
		JPanel outputTitlePanel = new JPanel();
		outputTitlePanel.setBorder(BorderFactory.createTitledBorder("Command output"));
		outputSpacingPanel.add(outputTitlePanel);
		outputTitlePanel.add(outputContentPane);
		return outputPanel;
	}

	private JPanel exportInfoPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(20,20,20,20));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		
		JPanel exportInfoPanel = new JPanel();
		// GroupLayout needs each component placed in both a horizontal and a vertical group; the
		// two group trees below place the same components.
		GroupLayout layout = new GroupLayout(exportInfoPanel);
		exportInfoPanel.setLayout(layout);
		exportInfoPanel.setBorder(BorderFactory.createTitledBorder("ALM attachment export info"));
		
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		JLabel reportFileLabel = new JLabel("ALM export HTML report file:");
		reportFileField = new JTextField();
		JButton reportFilePicker = new JButton("...");
		reportFilePicker.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				 JFileChooser chooser = new JFileChooser();
				    chooser.setCurrentDirectory(new File("."));
				    chooser.setDialogTitle("Select ALM HTML report");
				    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				    chooser.setFileFilter(new FileFilter() {
						
						@Override
						public String getDescription() {
							return "HTML files (*.html, *.htm)";
						}
						
						@Override
						public boolean accept(File f) {
							// Directories have to be accepted, or the user could not navigate into
							// them.
							if(f.isDirectory())
								return true;
							// Lower-casing makes the extension test case-insensitive; for example,
							// "Report.HTM" passes.
							String filename = f.getName().toLowerCase();
							return filename.endsWith(".html") || filename.endsWith(".htm");
						}
					});
				    // Without this, the chooser would also offer an all-files filter beside the
				    // HTML one.
				    chooser.setAcceptAllFileFilterUsed(false);
				    // Cancelling or closing the chooser leaves the field unchanged.
				    if (chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) { 
				    	reportFileField.setText(chooser.getSelectedFile().getAbsolutePath());
				    	mainFrame.repaint();
				    }
			}
		});
		JLabel attachmentTargetFolderLabel = new JLabel("Export target folder:");
		attachmentTargetFolderField = new JTextField();
		JButton attachmentTargetFolderPicker = new JButton("...");
		attachmentTargetFolderPicker.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				 JFileChooser chooser = new JFileChooser();
				    chooser.setCurrentDirectory(new File("."));
				    chooser.setDialogTitle("Select attachment target folder");
				    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				    chooser.setAcceptAllFileFilterUsed(false);
				    if (chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
				    	attachmentTargetFolderField.setText(chooser.getSelectedFile().getAbsolutePath());
				    	mainFrame.repaint();
				    }
			}
		});

		JButton performExportButton = new JButton("Perform export");
		performExportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The current parameters are logged and printed before they are validated, so a
				// rejected export still shows what was used.
				RestConnector.getInstance().logger.log("Performing attachment export with parameters:");
				RestConnector.printDebugInfo();
				// The Settings fields are set here because connectInfoPanel seeded them during
				// construction. An empty user name, project, report path or folder stops the
				// export with a message in the console panel.
				if(Settings.getInstance().USERNAME.length() == 0 || Settings.getInstance().PROJECT.length() == 0 || reportFileField.getText().length() == 0 || attachmentTargetFolderField.getText().length() == 0){
					System.out.println("Missing required folder/file info");
					return;
				}
				try {
					// The target folder is set on the report before makeAttachmentsLocal is
					// called, and the saved copy goes into the same folder.
					HtmlReport report = new HtmlReport(reportFileField.getText());
					report.reportFileFolder = attachmentTargetFolderField.getText();
					report.makeAttachmentsLocal();
					// Every space in the project name becomes an underscore. For example, folder
					// "/tmp/out" and project "Sales App" give "/tmp/out/Sales_App_AlmExport.html"
					// where the separator is "/".
					String exportFilePath = attachmentTargetFolderField.getText() + File.separator + Settings.getInstance().PROJECT.replace(" ", "_") + "_AlmExport.html";
					report.saveContentAs(exportFilePath);
					RestConnector.getInstance().logger.log("Export OK. Saved to " + exportFilePath);
				} catch (Exception e2) {
					RestConnector.getInstance().logger.log("Export problem: ");
					RestConnector.getInstance().logger.log(e2);
				}
			}
		});

		// Each row holds a label, a stretching text field and a "..." picker; the export button
		// sits alone on the last row.
		layout.setHorizontalGroup(
				layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(reportFileLabel)
						.addComponent(reportFileField)
						.addComponent(reportFilePicker))
				.addGroup(layout.createSequentialGroup()
						.addComponent(attachmentTargetFolderLabel)
						.addComponent(attachmentTargetFolderField)
						.addComponent(attachmentTargetFolderPicker))
				.addGroup(layout.createSequentialGroup()
						.addComponent(performExportButton))
				);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
						.addComponent(reportFileLabel)
						.addComponent(reportFileField)
						.addComponent(reportFilePicker))
				.addGroup(layout.createParallelGroup()
						.addComponent(attachmentTargetFolderLabel)
						.addComponent(attachmentTargetFolderField)
						.addComponent(attachmentTargetFolderPicker))
				.addGroup(layout.createParallelGroup()
						.addComponent(performExportButton))
				);

		// Equal label widths make both text fields start at the same x position, and the two
		// picker buttons get the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{reportFileLabel, attachmentTargetFolderLabel});
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{attachmentTargetFolderPicker, reportFilePicker});

		contentPanel.add(exportInfoPanel);
		return contentPanel;
	}

	/**
	 * 
	 * @return Panel with QC connection information
	 */
	private JPanel connectInfoPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(20,20,20,20));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		Border connectionInfoBorder = BorderFactory.createTitledBorder("ALM Connection info");
		// The GroupLayout set a few lines below replaces this grid as the panel's layout.
		LayoutManager connectInfoLayoutManager = new GridLayout(6, 2, 10, 10);
		JPanel connectionInfoPanel = new JPanel(connectInfoLayoutManager);
		connectionInfoPanel.setBorder(connectionInfoBorder );
		GroupLayout layout = new GroupLayout(connectionInfoPanel);
		connectionInfoPanel.setLayout(layout);
		
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		JLabel hostLabel = new JLabel("ALM qcbin URL*:");
		connectionInfoPanel.add(hostLabel);

		hostField = new JTextField();
		// This default is set before the listener is attached, so it reaches Settings only through
		// the copy at the end of this method.
		hostField.setText("http://alm.mycompany.com:8080/qcbin");

		// Each insert, removal or attribute change rewrites the whole value, so Settings follows
		// the field's current text. The host goes through setHost, while the other fields assign
		// Settings fields directly.
		hostField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Settings.getInstance().setHost(hostField.getText());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Settings.getInstance().setHost(hostField.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Settings.getInstance().setHost(hostField.getText());
			}
		});

		JLabel userLabel = new JLabel("ALM user name*:");
		connectionInfoPanel.add(userLabel);

		userField = new JTextField();
		userField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Settings.getInstance().USERNAME = userField.getText();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Settings.getInstance().USERNAME = userField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Settings.getInstance().USERNAME = userField.getText();
			}
		});

		JLabel passwordLabel = new JLabel("ALM password:");
		connectionInfoPanel.add(passwordLabel);

		passwordField = new JPasswordField();
		// The password is converted to a String on every change and stored in Settings, where the
		// login call reads it.
		passwordField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Settings.getInstance().PASSWORD = String.valueOf(passwordField.getPassword());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Settings.getInstance().PASSWORD = String.valueOf(passwordField.getPassword());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Settings.getInstance().PASSWORD = String.valueOf(passwordField.getPassword());
			}
		});

		JLabel almDomainLabel = new JLabel("ALM domain:");
		connectionInfoPanel.add(almDomainLabel);

		almDomainField = new JTextField();
		// Like the host default, this is set before its listener, so DOMAIN gets "DEFAULT" only
		// from the copy at the end of this method.
		almDomainField.setText("DEFAULT");
		almDomainField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Settings.getInstance().DOMAIN = almDomainField.getText();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Settings.getInstance().DOMAIN = almDomainField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Settings.getInstance().DOMAIN = almDomainField.getText();
			}
		});

		JLabel almProjectLabel = new JLabel("ALM project*:");
		connectionInfoPanel.add(almProjectLabel);

		almProjectField = new JTextField();
		almProjectField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				Settings.getInstance().PROJECT = almProjectField.getText();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				Settings.getInstance().PROJECT = almProjectField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				Settings.getInstance().PROJECT = almProjectField.getText();
			}
		});

		JButton testConnectionButton = new JButton("Test connection");
		testConnectionButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Testing connection with parameters:");
				RestConnector.printDebugInfo();
				// The required values are checked on the fields themselves; host, password and
				// domain may be empty here.
				if(userField.getText().length() == 0 || almProjectField.getText().length() == 0){
					testConnectionStatusText.setText("Status: Required parameters missing");
					return;
				}
				try {
					// Login uses the values the listeners stored in Settings. A true result shows
					// OK. A false result or an exception both show Could not connect, and an
					// exception is also printed to the console panel.
					if(AlmConnectionReusableSingleton.getInstance().login(Settings.getInstance().USERNAME, Settings.getInstance().PASSWORD))
						testConnectionStatusText.setText("Status: OK");
					else
						testConnectionStatusText.setText("Status: Could not connect");
				} catch (Exception e2) {
					System.out.println("Exception encountered while trying to connect: " + e2);
					testConnectionStatusText.setText("Status: Could not connect");
				}
			}
		});

		// This label is created after the Test connection listener that writes to it, which works
		// because the listener reads the field only when the button is clicked.
		testConnectionStatusText = new JLabel("Status: Not yet tested");

		// Two columns, a label and its field per row, with the test button and its status on the
		// last row.
		layout.setHorizontalGroup(
				layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(hostLabel)
						.addComponent(hostField))
				.addGroup(layout.createSequentialGroup()
						.addComponent(userLabel)
						.addComponent(userField))
				.addGroup(layout.createSequentialGroup()
						.addComponent(passwordLabel)
						.addComponent(passwordField))
				.addGroup(layout.createSequentialGroup()
						.addComponent(almDomainLabel)
						.addComponent(almDomainField))
				.addGroup(layout.createSequentialGroup()
						.addComponent(almProjectLabel)
						.addComponent(almProjectField))
				.addGroup(layout.createSequentialGroup()
						.addComponent(testConnectionButton)
						.addComponent(testConnectionStatusText))
				);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
						.addComponent(hostLabel)
						.addComponent(hostField))
				.addGroup(layout.createParallelGroup()
						.addComponent(userLabel)
						.addComponent(userField))
				.addGroup(layout.createParallelGroup()
						.addComponent(passwordLabel)
						.addComponent(passwordField))
				.addGroup(layout.createParallelGroup()
						.addComponent(almDomainLabel)
						.addComponent(almDomainField))
				.addGroup(layout.createParallelGroup()
						.addComponent(almProjectLabel)
						.addComponent(almProjectField))
				.addGroup(layout.createParallelGroup()
						.addComponent(testConnectionButton)
						.addComponent(testConnectionStatusText))
				);

		// The test button joins the linked labels, so the status text lines up with the fields
		// above it.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{hostLabel, userLabel, passwordLabel, almDomainLabel, almProjectLabel, testConnectionButton});

		// Listeners fire only on later edits, so this copies the starting texts into Settings.
		// Without it, HOST and DOMAIN would miss their defaults. Settings would also not reflect
		// the empty user name, project and password until those fields were edited, yet
		// AlmExaminer and the export check read these values.
		Settings.getInstance().DOMAIN = almDomainField.getText();
		Settings.getInstance().PROJECT = almProjectField.getText();
		Settings.getInstance().HOST = hostField.getText();
		Settings.getInstance().USERNAME = userField.getText();
		Settings.getInstance().PASSWORD = String.valueOf(passwordField.getPassword());
		contentPanel.add(connectionInfoPanel);
		return contentPanel;
	}

}
