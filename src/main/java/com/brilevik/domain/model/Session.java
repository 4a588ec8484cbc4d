package com.brilevik.domain.model;

/**
 * A team member: a device or a user. id is the pk of either, source says which one it is.
 */
public class Session extends ValueObject {

	private static final long serialVersionUID = 4851627340962385501L;

	public static final int TYPE_DEVICE = 1;
	public static final int TYPE_USER = 2;

	private long id;
	private String name;
	private int source;

	public Session(Device d) {
		this.id = d.getPk();
		this.name = d.getUser_name();
		this.source = TYPE_DEVICE;
	}

	public Session(User u) {
		this.id = u.getPk();
		this.name = u.getUser_name();
		this.source = TYPE_USER;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSource() {
		return source;
	}

}
