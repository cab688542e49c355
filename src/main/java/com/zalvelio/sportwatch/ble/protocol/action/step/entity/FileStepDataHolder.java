/*
 * Collects the received packages of one step file, keyed by package-number string, together with
 * the file's name holder; clear empties both collections.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileStepDataHolder {

	private FileStepNameHolder fileNameHolder;
	/**
	 * Maps a package number to its value list; adding the same number again replaces the earlier
	 * list.
	 */
	private HashMap<String, List<Integer>> reviceMap = new HashMap<String, List<Integer>>();
	/**
	 * Package numbers in first-arrival order, each listed once even when added repeatedly.
	 */
	private List<String> revicePackage = new ArrayList<String>();

	public FileStepNameHolder getFileNameHolder() {
		return fileNameHolder;
	}

	public void setFileNameHolder(FileStepNameHolder fileNameHolder) {
		this.fileNameHolder = fileNameHolder;
	}

	public void clear()
	{
		reviceMap.clear();
		revicePackage.clear();
	}

	/**
	 * Returns the live map and list, so changes made by callers also change this holder.
	 */
	public HashMap<String, List<Integer>> getReviceMap() {
		return reviceMap;
	}

	public List<String> getRevicePackage() {
		return revicePackage;
	}

	private void addRevicePackage(String packageNo) {
		if (!revicePackage.contains(packageNo)) {
			revicePackage.add(packageNo);
		}
	}

	public boolean containPackageNo(String packageNo) {
		return revicePackage.contains(packageNo);
	}

	public void addSinglePackage(String packageNo, List<Integer> list) {
		reviceMap.put(packageNo, list);
		addRevicePackage(packageNo);
	}

	/**
	 * A null map is ignored; entries go in HashMap iteration order, which sets the order of new
	 * numbers in revicePackage.
	 */
	public void addMulitePackage(HashMap<String, List<Integer>> map) {
		if (map != null) {
			Set<String> set = map.keySet();
			Iterator<String> ite = set.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				List<Integer> value = map.get(key);
				addSinglePackage(key, value);
			}
		}
	}
}
