/*
 * Holds one sublevel: its identity, its place in the level, its name, description, image,
 * timestamp and length, and the list of its pages. Fields are set one by one.
 */
package io.welvalia.core;

import io.welvalia.core.page.Page;

import java.util.ArrayList;

/**
 * A part of a level: its pages in order, as JSONParse reads them.
 */
public class Sublevel {

	private int id;
	private int l_id;
	private int seq;
	/**
	 * length is stored as given. Nothing here checks it against the size of the page list.
	 */
	private int length;
	private String name;
	private String description;
	private String image;
	private String timestamp;
	/**
	 * The list starts empty, so getPages never returns null unless null is passed to setPages.
	 * getPages returns this same list, not a copy. After setPages, the caller and the sublevel
	 * share the list that was passed in.
	 */
	private ArrayList<Page> pages = new ArrayList<Page>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setL_id(int l_id) {
		this.l_id = l_id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}
}
