/*
 * Collects the data packets received for one file. Each packet is keyed by its package number, and
 * a separate ordered list keeps each distinct number once. Packets arrive through addSinglePackage
 * or addMulitePackage, which store the data in the map and record the number in the list.
 * containPackageNo checks that list, and clear empties both so the holder can be reused.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileStepDataHolder {

	private FileStepNameHolder fileNameHolder;
	
	/** 接收到的所有数据包 */
	private HashMap<String, List<Integer>> reviceMap = new HashMap<String, List<Integer>>();
	
	private List<String> revicePackage = new ArrayList<String>();

	public FileStepNameHolder getFileNameHolder() {
		return fileNameHolder;
	}

	public void setFileNameHolder(FileStepNameHolder fileNameHolder) {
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
	
	private void addRevicePackage(String packageNo){
		if (!this.revicePackage.contains(packageNo)) {
			this.revicePackage.add(packageNo);
		}
	}
	
	public boolean containPackageNo(String packageNo){
		return this.revicePackage.contains(packageNo);
	}
	
	public void addSinglePackage(String packageNo, List<Integer> data) {
		// A repeated package number replaces the earlier data in the map but is not listed a
		// second time.
		this.reviceMap.put(packageNo, data);
		addRevicePackage(packageNo);

	}

	public void addMulitePackage(HashMap<String, List<Integer>> multileMap) {
		if (multileMap != null) {
			Set<String> keys = multileMap.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String packageNo = it.next();
				List<Integer> pageAllData = multileMap.get(packageNo);
				this.addSinglePackage(packageNo, pageAllData);
			}
		}
	}
	
}
