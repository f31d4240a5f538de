/*
 * Opens a secondary window, once a project and user name have been entered, whose buttons fetch
 * data over the shared ALM connection and show the returned XML in new XmlViewer windows. The
 * constructor builds and shows the whole window. Each click on an enabled button creates its own
 * independent result frame.
 */
package prilatra.gui;

import prilatra.almConnector.AlmConnectionReusableSingleton;
import prilatra.almConnector.ShbAlm;
import prilatra.infrastructure.Settings;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AlmExaminer extends JFrame {
	
	public AlmExaminer(){
		super();
		// Dispose rather than exit, so closing this window leaves the main window and the process
		// running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		getContentPane().setLayout(layout);
		setTitle("ALM Examiner");
		
		
		// Both values come from the shared Settings instance, which the main window's fields
		// update. If either is null or empty, construction stops here and the frame is never
		// packed or made visible.
		if(Settings.getInstance().PROJECT == null || Settings.getInstance().PROJECT.length() == 0 
				|| Settings.getInstance().USERNAME == null ||Settings.getInstance().USERNAME.length() == 0) {
			JOptionPane.showMessageDialog(null, "Can't connect without connection info tested", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		getContentPane().add(new JLabel("XML viewer"));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
	    
	    JButton getTestsButton = new JButton("Get tests");
	    getTestsButton.addActionListener(new ActionListener(){
	    	@Override
	    	public void actionPerformed(ActionEvent e) {
	    		// This is the same connection object that the Test connection button logs in with,
	    		// so a login made there carries over.
	    		ShbAlm alm = AlmConnectionReusableSingleton.getInstance();
	    		final JFrame resultFrame = new JFrame();
	    		resultFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    		resultFrame.setTitle("Returned XML");
	    		// The XML is fetched on the event thread before the window appears, so the
	    		// interface waits until getAllTestsAsXml returns.
	    		resultFrame.getContentPane().add(new XmlViewer(alm.getAllTestsAsXml()));
	    		resultFrame.pack();
	    		resultFrame.setVisible(true);
	    	}
	    });
	    JButton getRequirementsButton = new JButton("Get requirements");
	    getRequirementsButton.addActionListener(new ActionListener(){
	    	@Override
	    	public void actionPerformed(ActionEvent e) {
	    		final JFrame resultFrame = new JFrame();
	    		resultFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    		resultFrame.setTitle("Returned XML");
	    		// No connection call is made here; the literal XML below is shown in the same kind
	    		// of viewer window.
	    		resultFrame.getContentPane().add(new XmlViewer("<Entity Type=\"Req\"><Sub Type=\"SubReq\">Yes</Sub><Sub Type=\"SubReq\">No</Sub></Entity>"));
	    		resultFrame.pack();
	    		resultFrame.setVisible(true);
	    	}
	    });
	    JButton getDefectsButton = new JButton("Get defects");
	    getDefectsButton.addActionListener(new ActionListener(){
	    	@Override
	    	public void actionPerformed(ActionEvent e) {
	    	}
	    });
	    getDefectsButton.setEnabled(false);
	    JButton getTestRunsButton = new JButton("Get test runs");
	    getTestRunsButton.addActionListener(new ActionListener(){
	    	@Override
	    	public void actionPerformed(ActionEvent e) {
	    	}
	    });
	    getTestRunsButton.setEnabled(false);
	    buttonPanel.add(getTestsButton);
	    buttonPanel.add(getRequirementsButton);
	    buttonPanel.add(getDefectsButton);
	    buttonPanel.add(getTestRunsButton);
	    getContentPane().add(buttonPanel);
	    
		// pack sizes the frame to the label and the button row, stacked vertically.
		pack();
		setVisible(true);
	}
}
