/*
 * Logs timestamped messages to standard output and appends them to a file named at construction,
 * opening and closing that file on each write.
 */
package prilatra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

public class MyLogger implements Logger {

	Optional<File> maybeLogFile;

	public MyLogger(String fileName) {
		maybeLogFile = Optional.of(new File(fileName));
		maybeLogFile.ifPresent(file -> {
			try {
				// Does nothing when the file already exists; a failure here is reported through
				// this same logger.
				file.createNewFile();
			} catch (IOException e) {
				this.log(e);
			}
		});

	}

	/**
	 * The pattern gives year, month and day, then a space, then the time on a 24-hour clock.
	 */
	private String now() {
		return new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());
	}

	@Override
	public void log(String text) {
		write(now() + ": " + text + System.lineSeparator());
	}

	private void write(String text) {
		maybeLogFile.ifPresent(file -> {
			// Opened in append mode so earlier entries survive; on a failure the text and the
			// error go to standard output instead.
			try (FileWriter fr = new FileWriter(file, true)) {
				fr.write(text);
			} catch (IOException e) {
				System.out.println(text);
				System.out.println(e);
			}
		});
		System.out.println(text);
	}

	@Override
	public void log(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String sStackTrace = System.lineSeparator() + sw.toString() + System.lineSeparator();
		write(System.lineSeparator() + now() + ": Exception ->" + sStackTrace);
	}

}
