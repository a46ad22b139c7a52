/*
 * Holds a level's id, name, description, colour and sequence number. They are read and written
 * only through the getters and setters.
 */
package io.welvalia.core;

/**
 * The header of a level, as the level list shows it.
 */
public class LevelHead {

	private String id;
	/**
	 * The colour int is stored as given, with no conversion.
	 */
	private int color;
	/**
	 * seq is 0 until set. The class itself does no ordering by it.
	 */
	private int seq;
	private String description;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
