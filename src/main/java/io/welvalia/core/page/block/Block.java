/*
 * Holds one block of a page: its id, its type in bt_id, up to five string arguments and a list of
 * terms. Only the type and the first two arguments can be read back.
 */
package io.welvalia.core.page.block;

import io.welvalia.core.Term;

import java.util.ArrayList;

/**
 * One block of a block page. bt_id 1 is text (arg1), 2 an image (arg1 the file, arg2 the
 * caption).
 */
public class Block {

	private int id;
	/**
	 * Page.getPreview chooses by this value: a 1 ends its search at once, and the first 2 is kept
	 * as a fallback.
	 */
	private int bt_id;
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;
	private String arg5;
	/**
	 * Unlike the lists in Page and Sublevel, terms stays null until setTerms is called.
	 */
	private ArrayList<Term> terms;

	public void setId(int id) {
		this.id = id;
	}

	public int getBt_id() {
		return bt_id;
	}

	public void setBt_id(int bt_id) {
		this.bt_id = bt_id;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String arg1) {
		this.arg1 = arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String arg2) {
		this.arg2 = arg2;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}

	public void setTerms(ArrayList<Term> terms) {
		this.terms = terms;
	}
}
