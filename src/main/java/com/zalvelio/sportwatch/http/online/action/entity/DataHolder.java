/*
 * Holds one page of typed results: its page number, a flag for whether more pages remain, and a
 * list that grows through addData or addAllData until clear empties it.
 */
package com.zalvelio.sportwatch.http.online.action.entity;

import java.util.ArrayList;
import java.util.List;

public class DataHolder<T> {

	private boolean hasMoreData = false;
	
	private int page;
	
	private List<T> datas = new ArrayList<T>();

	public boolean isHasMoreData() {
		return hasMoreData;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void clear(){
		datas.clear();
	}
	
	public void addData(T t){
		datas.add(t);
	}
	
	public void addAllData(List<T> t){
		datas.addAll(t);
	}

	/**
	 * Returns the holder's own list rather than a copy, so changes made through it show up in this
	 * holder.
	 */
	public List<T> getDatas() {
		return datas;
	}
	
}
