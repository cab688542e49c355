/*
 * Gathers the GPS data points received for one file. Each point is keyed by its package number
 * string in a map, and a separate list records every distinct package number in the order it first
 * arrived. Entries come in one at a time or as a whole map, and clear empties both collections.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileGpsDataHolder {
	
	private FileGpsListNameHolder fileNameHolder;
	/**
	 * A repeated package number replaces the stored entity, while its place in revicePackage stays
	 * where it first appeared.
	 */
	private HashMap<String, GpsDataEntity> reviceMap=new HashMap<String, GpsDataEntity>();
	/**
	 * Holds no duplicates; contains is a linear scan, so each add costs time proportional to the
	 * list size.
	 */
	private List<String> revicePackage=new ArrayList<String>();
	
	public FileGpsListNameHolder getFileNameHolder() {
		return fileNameHolder;
	}
	public void setFileNameHolder(FileGpsListNameHolder fileNameHolder) {
		this.fileNameHolder = fileNameHolder;
	}
	
	/**
	 * Leaves fileNameHolder in place; only the received data is dropped.
	 */
	public void clear(){
		reviceMap.clear();
		revicePackage.clear();
	}
	
	/**
	 * Returns the field itself, so changes made by the caller change this holder's state.
	 */
	public HashMap<String, GpsDataEntity> getReviceMap() {
		return reviceMap;
	}
	public List<String> getRevicePackage() {
		return revicePackage;
	}
	
	
	private void addRevicePackage(String packageNo){
		if(revicePackage.contains(packageNo)==false){
			revicePackage.add(packageNo);
		}
	}
	
	public void addSinglePackage(String packageNo,GpsDataEntity entity){
		reviceMap.put(packageNo, entity);
		addRevicePackage(packageNo);
	}
	
	/**
	 * A null map is ignored. Keys are taken in HashMap iteration order, which is unspecified, so
	 * that order decides how a batch lands in revicePackage.
	 */
	public void addMulitePackage(HashMap<String, GpsDataEntity>  map){
		if(map!=null){
			Set<String> set=map.keySet();
			Iterator<String> ite=set.iterator();
			while (ite.hasNext()) {
				String key=ite.next();
				GpsDataEntity value=map.get(key);
				addSinglePackage(key, value);
			}
		}
	}

}
