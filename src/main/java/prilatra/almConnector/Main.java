/*
 * Serves as the program's entry point. With no arguments it opens the start dialog, or prints
 * usage text when no desktop is available. With arguments it fills the shared settings, loads the
 * named report, downloads its attachments and saves a copy with local links next to the original.
 * The settings must be filled before the report is processed, since the server client reads them
 * once, when it is first built.
 */
package prilatra.almConnector;

import prilatra.gui.StartDialog;
import prilatra.infrastructure.Settings;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class Main {

	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			if (Desktop.isDesktopSupported()) {
				new StartDialog();				
			} else {
				System.out.println("Tool to help extract test evidences from Microfocus ALM");
				System.out.println("=======================================================");
				System.out.println(
						"This utility will parse a HTML report from ALM to identify links to attachments, then download those attachments locally and save a report copy with updated links.");
				System.out.println();
				System.out.println("Arguments:");
				System.out.println("-user=yourUserName");
				System.out.println("-pw=yourPassword");
				System.out.println("-host=urlToAlmQcbin (e.g. http://alm.company.org:8080/qcbin)");
				System.out.println("-domain=yourAlmDomain (if omitted DEFAULT will be used)");
				System.out.println("-project=yourAlmProjectName");
				System.out.println("-report=pathToAlmHtmlReportFile");
				System.out.println();
				System.out.println("Example:");
				System.out.println(
						"java.exe -jar QcEvidenceExtractor.jar -user=joda -host=http://hpalmprod.company.com/qcbin -project=NewForge -report=\\\\Myserver\\MyShare\\MyFolder\\MyReport.html");
				return;
			}
		}else {
			String reportFile = "";
			// Prefixes are matched case-insensitively and values keep their case. The value is the
			// text between the first and second '=', so '-pw=a=b' yields 'a', and '-pw=' alone
			// throws.
			for (String arg : args) {
				if (arg.toLowerCase().startsWith("-user=")) {
					Settings.getInstance().USERNAME = arg.split("=")[1];
				} else if (arg.toLowerCase().startsWith("-pw=")) {
					Settings.getInstance().PASSWORD = arg.split("=")[1];
				} else if (arg.toLowerCase().startsWith("-host=")) {
					Settings.getInstance().HOST = arg.split("=")[1];
				} else if (arg.toLowerCase().startsWith("-domain=")) {
					Settings.getInstance().DOMAIN = arg.split("=")[1];
				} else if (arg.toLowerCase().startsWith("-project=")) {
					Settings.getInstance().PROJECT = arg.split("=")[1];
				} else if (arg.toLowerCase().startsWith("-report=")) {
					reportFile = arg.split("=")[1];
				} else {
					System.out.println("Sorry. Cannot interpret argument '" + arg + "'...");
				}
			}
			// Without -report the path stays empty and this throws FileNotFoundException.
			HtmlReport report = new HtmlReport(reportFile);
			report.makeAttachmentsLocal();
			// With project 'P' the copy is saved as 'P_Modified_report.html'.
			report.saveContentAs(
					report.reportFileFolder + File.separator + Settings.getInstance().PROJECT + "_Modified_report.html");
		}
	}
}
