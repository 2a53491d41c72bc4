/*
 * Pairs a date string and a block number with the list of BlockHistoryData entries for that block,
 * as a Serializable holder.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.goplus.support;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.BlockHistoryData;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryData implements Serializable{
	
	private static final long serialVersionUID = -7056394007810037033L;
	private int block;
	private String date;
	/**
	 * Stored and returned by reference without a copy, so later changes to that list show through
	 * this object; it is null until set.
	 */
	private ArrayList<BlockHistoryData> blockHistoryDatas; 
	
	public int getBlock() {
		return block;
	}
	public void setBlock(int block) {
		this.block = block;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public ArrayList<BlockHistoryData> getBlockHistoryDatas() {
		return blockHistoryDatas;
	}
	public void setBlockHistoryDatas(ArrayList<BlockHistoryData> blockHistoryDatas) {
		this.blockHistoryDatas = blockHistoryDatas;
	}
	
}
