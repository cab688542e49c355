/*
 * Keeps ranking holders keyed by rank type, with six key constants covering today, this week and
 * this month for two series. Holders are added through putUserRankHolder, and another list can
 * either overwrite matching keys or be merged into them.
 */
package com.zalvelio.sportwatch.http.online.action.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RankInfoList {
	
	public static final String S_SERIES_TODAY_FIELD = "S_SERIES_TODAY";
	
	public static final String G_SERIES_TODAY_FIELD = "G_SERIES_TODAY";

	public static final String S_SERIES_THIS_WEEK_FIELD = "S_SERIES_THIS_WEEK";
	
	public static final String G_SERIES_THIS_WEEK_FIELD = "G_SERIES_THIS_WEEK";
	
	public static final String S_SERIES_THIS_MONTH_FIELD = "S_SERIES_THIS_MONTH";
	
	public static final String G_SERIES_THIS_MONTH_FIELD = "G_SERIES_THIS_MONTH";
	
	
	private Map<String, UserRankHolder> userRankMap = new HashMap<String, UserRankHolder>();
	
	public UserRankHolder getRank(String field){
		return userRankMap.get(field);
	}
	
	public void replaceRank(RankInfoList rank){
		userRankMap.putAll(rank.userRankMap);
	}
	
	/**
	 * For a key found in both maps, the incoming ranks are appended to the existing holder, and
	 * that holder keeps its own myRank and totalData. A key found only in the other list is added
	 * using the other list's holder object itself.
	 */
	public void mergeRank(RankInfoList rank){
		Set<String> keys = rank.userRankMap.keySet();
		Iterator<String> ite = keys.iterator();
		while(ite.hasNext()){
			String key = ite.next();
			UserRankHolder holder = userRankMap.get(key);
			if(holder == null){
				userRankMap.put(key, rank.userRankMap.get(key));
			}else{
				holder.addData(rank.userRankMap.get(key).getData());
			}
		}
	}
	
	public void putUserRankHolder(UserRankHolder holder){
		userRankMap.put(holder.getRankType(), holder);
	}
	
}
