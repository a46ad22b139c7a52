package io.welvalia.core.page;

import io.welvalia.core.page.block.Block;

import java.util.ArrayList;

/**
 * One page of a sublevel. pt_id 1 is a block page, 2 multiple choice and 3 drag and drop; arg1 to
 * arg8 hold its content.
 */
public class Page {

	private int id;
	private int sl_id;
	private int seq;
	private int pt_id;
	private String arg1;
	private String arg2;
	private String arg3;
	private String arg4;
	private String arg5;
	private String arg6;
	private String arg7;
	private String arg8;
	private ArrayList<Block> blocks = new ArrayList<Block>();
	private String sublevelId;
	private String sublevelName;
	private String sublevelLength;
	private String sublevelSeq;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSl_id() {
		return sl_id;
	}

	public void setSl_id(int sl_id) {
		this.sl_id = sl_id;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getPt_id() {
		return pt_id;
	}

	public void setPt_id(int pt_id) {
		this.pt_id = pt_id;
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

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String arg3) {
		this.arg3 = arg3;
	}

	public String getArg4() {
		return arg4;
	}

	public void setArg4(String arg4) {
		this.arg4 = arg4;
	}

	public String getArg5() {
		return arg5;
	}

	public void setArg5(String arg5) {
		this.arg5 = arg5;
	}

	public String getArg6() {
		return arg6;
	}

	public void setArg6(String arg6) {
		this.arg6 = arg6;
	}

	public void setArg7(String arg7) {
		this.arg7 = arg7;
	}

	public void setArg8(String arg8) {
		this.arg8 = arg8;
	}

	public ArrayList<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(ArrayList<Block> blocks) {
		this.blocks = blocks;
	}

	public String getSublevelId() {
		return sublevelId;
	}

	public void setSublevelId(String sublevelId) {
		this.sublevelId = sublevelId;
	}

	public String getSublevelName() {
		return sublevelName;
	}

	public void setSublevelName(String sublevelName) {
		this.sublevelName = sublevelName;
	}

	public String getSublevelLength() {
		return sublevelLength;
	}

	public void setSublevelLength(String sublevelLength) {
		this.sublevelLength = sublevelLength;
	}

	public String getSublevelSeq() {
		return sublevelSeq;
	}

	public void setSublevelSeq(String sublevelSeq) {
		this.sublevelSeq = sublevelSeq;
	}

	/**
	 * The page's own text for its row in the page drawer: the first text block of a block page, or
	 * without one the caption (arg2) of its first image block, or the question (arg1) of any other
	 * page.
	 */
	public String getPreview() {
		Block image = null;
		for (Block block : blocks) {
			if (block.getBt_id() == 1) {
				return block.getArg1();
			}
			if (block.getBt_id() == 2 && image == null) {
				image = block;
			}
		}
		return image != null ? image.getArg2() : arg1;
	}
}
