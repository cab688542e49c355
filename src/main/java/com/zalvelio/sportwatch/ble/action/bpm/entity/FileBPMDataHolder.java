/*
 * Collects the heart-rate data packets received for a day, keyed by packet number, plus a list of
 * packet numbers in arrival order. addSinglePackage puts the list in the map and records the
 * number; addMulitePackage feeds each map entry through addSinglePackage, so the map and the
 * number list stay in step. clear empties both.
 */
package com.zalvelio.sportwatch.ble.action.bpm.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 文件心率数据容器，每一包文件都存在HashMap中，提供校验方法;
 * 
 *
 */
public class FileBPMDataHolder {
	/**文件信息*/
	private FileBPMNameHolder fileNameHolder;
	/**当天所收到的心文件率数据,Map中每一条数据为一包数据，key为该包数据编号*/
	private HashMap<String, List<Integer>> reviceMap = new HashMap<String, List<Integer>>();
	/**当前已接受的当天文件包总数组*/
	private List<String> revicePackage = new ArrayList<String>();
	
	public FileBPMNameHolder getFileNameHolder() {
		return fileNameHolder;
	}
	public void setFileNameHolder(FileBPMNameHolder fileNameHolder) {
		this.fileNameHolder = fileNameHolder;
	}
	public void clear(){
		reviceMap.clear();
		revicePackage.clear();
	}
	public HashMap<String, List<Integer>> getReviceMap() {
		return reviceMap;
	}
	public List<String> getRevicePackage() {
		return revicePackage;
	}
	/**添加一个已收到包的编号*/
	private void addRevicePackage(String packageNo){
		// List.contains is a linear scan, so each number is stored only once even when a packet
		// arrives again.
		if (!revicePackage.contains(packageNo)){
			revicePackage.add(packageNo);
		}
	}
	
	/**查询是否已经收到此包*/
	public boolean containPackageNo(String packageNo){
		return revicePackage.contains(packageNo);
	}
	
	/**添加一包数据*/
	public void addSinglePackage(String packageNo,List<Integer> list){
		// A repeated packet number replaces the earlier list in the map, but the number keeps its
		// first place in revicePackage.
		reviceMap.put(packageNo, list);
		addRevicePackage(packageNo);
	}
	/**添加多包数据*/
	public void addMulitePackage(HashMap<String, List<Integer>> map){
		// A null map adds nothing.
		if (map!=null){
			Set<String> set = map.keySet();
    		Iterator<String> ite = set.iterator();
    		while (ite.hasNext()) {
				String key = ite.next();
				List<Integer> value = map.get(key);
				addSinglePackage(key, value);
			}
		}
	}
	
	public static boolean isValidBPM(int bpm){
		// The range is inclusive: 30 and 220 pass, while 29 and 221 fail.
		return	bpm >= 30 && bpm <= 220;
	}
	
}
