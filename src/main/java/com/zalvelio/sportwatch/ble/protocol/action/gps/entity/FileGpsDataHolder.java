/*
 * Gathers the GPS data packets received for one file. reviceMap maps each key to its
 * GpsDataEntity, while revicePackage keeps the same keys once each, in the order they first
 * arrived. Both getters return the live collections, so changes made by callers affect this
 * holder. clear empties both collections but keeps fileNameHolder.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileGpsDataHolder {

	private FileGpsListNameHolder fileNameHolder;
	
	private HashMap<String, GpsDataEntity> reviceMap = new HashMap<String, GpsDataEntity>();//key为indexhex+长度
	private List<String> revicePackage = new ArrayList<String>();//接收到的数据包hex+长度 单个或多个index
	
	public FileGpsListNameHolder getFileNameHolder() {
		return fileNameHolder;
	}

	public void setFileNameHolder(FileGpsListNameHolder fileNameHolder) {
		this.fileNameHolder = fileNameHolder;
	}

	public void clear(){
		reviceMap.clear();
		revicePackage.clear();
	}
	
	public HashMap<String, GpsDataEntity> getReviceMap() {
		return reviceMap;
	}

	public List<String> getRevicePackage() {
		return revicePackage;
	}
	
	private void addRevicePackage(String packageNo){
		// A linear search keeps keys unique, so each add costs time that grows with the number of
		// keys already stored.
		if(!revicePackage.contains(packageNo)){
			revicePackage.add(packageNo);
		}
	}

	/**
	 * singleIndex形式为indexHex+长度
	 */
	public void addSinglePackage(String singleIndex,GpsDataEntity reciveEntity){
		// For a repeated key the map value is replaced, but the key keeps its first position in
		// revicePackage.
		reviceMap.put(singleIndex, reciveEntity);
		addRevicePackage(singleIndex);
	}
	
	/**
	 * 批量添加包
	 */
	public void addMulitePackage(HashMap<String, GpsDataEntity> olds){
		if(olds == null){
			return ;
		}
		// Iterates in HashMap order, so keys from one batch enter revicePackage in no fixed order.
		Set<String> oldIndexs = olds.keySet();
		Iterator<String> ite = oldIndexs.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			GpsDataEntity value = olds.get(key);
			addSinglePackage(key, value);
		}
	}
	
}
