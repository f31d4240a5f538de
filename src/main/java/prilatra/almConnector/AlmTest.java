/*
 * Data holder for a test's id, name, description and executions.
 */
package prilatra.almConnector;

public class AlmTest {
	String id;
	String name;
	String description;
	TestExecution[] testExecutions;
}
