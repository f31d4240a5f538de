/*
 * Contract for logging either a text message or an exception.
 */
package prilatra;

public interface Logger{
	public void log(String text);
	public void log(Exception e);
}
