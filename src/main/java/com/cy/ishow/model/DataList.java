/*
 * Holds one page of items and the cursor for the next page; setNextCursor also sets hasMore, which
 * is false only for the cursor "-1".
 */
package com.cy.ishow.model;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {
	/** 数据列表 **/
	private List<T> dataList = new ArrayList<T>();
	/** 下一页开始的游标标识 **/
	private String nextCursor = null;
	/** 是否有下一页 **/
	private boolean hasMore = false;

	public String getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
		// A null cursor throws NullPointerException here.
		this.hasMore = !nextCursor.equals("-1");
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

}
