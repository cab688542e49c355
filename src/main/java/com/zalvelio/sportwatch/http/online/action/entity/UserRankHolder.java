/*
 * Holds one ranking list: its type key, the current user's rank, a total and the ranked users.
 * Helpers parse the string fields into numbers and fall back to 0 when parsing fails.
 */
package com.zalvelio.sportwatch.http.online.action.entity;

import java.util.ArrayList;
import java.util.List;

public class UserRankHolder {

	/**
	 * 当前排行的类型
	 */
	private String rankType = "";
	
	/**
	 * 当前用户排名
	 */
	private String myRank = "";
	
	private String totalData = "";
	
	private List<UserRank> data = new ArrayList<UserRank>();

	public String getRankType() {
		return rankType;
	}

	public void setRankType(String rankType) {
		this.rankType = rankType;
	}

	public List<UserRank> getData() {
		return data;
	}

	public void setData(List<UserRank> data) {
		this.data = data;
	}
	
	public void addData(List<UserRank> data) {
		this.data.addAll(data);
	}

	public String getMyRank() {
		return myRank;
	}
	
	/**
	 * The default empty myRank fails to parse, so this returns 0 and prints a stack trace until a
	 * numeric rank has been set.
	 */
	public int getMyRankInt() {
		int val = 0;
		try{
			val = Integer.parseInt(myRank);
		}catch(Exception e){
			e.printStackTrace();
		}
		return val;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public String getTotalData() {
		return totalData;
	}

	/**
	 * Divides by 1000, so "12345" gives 12.345. getTotalDataInt below does not divide, and a
	 * decimal string such as "12.5" fails to parse there and yields 0.
	 */
	public float getTotalDataFloat(){
		float val = 0;
		try{
			val = Float.parseFloat(totalData) / 1000;
		}catch(Exception e){
			e.printStackTrace();
		}
		return val;
	}
	
	public int getTotalDataInt(){
		int val = 0;
		try{
			val = Integer.parseInt(totalData);
		}catch(Exception e){
			e.printStackTrace();
		}
		return val;
	}
	
	public void setTotalData(String totalData) {
		this.totalData = totalData;
	}

	@Override
	public String toString() {
		return "UserRankHolder [rankType=" + rankType + ", myRank=" + myRank
				+ ", totalData=" + totalData + ", data=" + data + "]";
	}
	
	
}
