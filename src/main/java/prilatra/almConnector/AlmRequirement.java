/*
 * Public data holder for a requirement, its status, type and linked upstream and downstream
 * entities.
 */
package prilatra.almConnector;

import prilatra.infrastructure.Entity;

public class AlmRequirement {
	public String id;
	public String name;
	public String description;
	public Entity[] entitiesUpStream;
	public Entity[] entitiesDownStream;
	public String status;
	public String type;
}
