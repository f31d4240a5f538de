/*
 * Empty class, the element type of a test's execution array.
 */
package prilatra.almConnector;

public class TestExecution {
}
