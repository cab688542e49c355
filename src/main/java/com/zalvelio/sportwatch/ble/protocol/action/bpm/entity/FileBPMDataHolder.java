/*
 * Collects the heart-rate samples for one file: lists of integers keyed by package number, an
 * ordered record of which package numbers arrived, and a per-hour list.
 */
package com.zalvelio.sportwatch.ble.protocol.action.bpm.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 心率数据
 */
public class FileBPMDataHolder {

    private FileBPMNameHolder fileNameHolder;
    /**
     * Maps a package number to its samples; a repeated package number replaces the earlier list.
     */
    private HashMap<String, List<Integer>> reviceMap = new HashMap<String, List<Integer>>();

    /**
     * Keeps first-arrival order and holds each package number once, so callers can check it to
     * skip packages already received.
     */
    private List<String> revicePackage = new ArrayList<String>();
    private List<Integer> hourBpmList = new ArrayList<>();

    public List<Integer> getHourBpmList() {
        return hourBpmList;
    }

    public void addSingleDayHour(int haveData) {
        hourBpmList.add(haveData);
    }

    public FileBPMNameHolder getFileNameHolder() {
        return fileNameHolder;
    }

    public void setFileNameHolder(FileBPMNameHolder fileNameHolder) {
        this.fileNameHolder = fileNameHolder;
    }

    /**
     * Empties all three collections but keeps the file name holder.
     */
    public void clear() {
        reviceMap.clear();
        revicePackage.clear();
        hourBpmList.clear();
    }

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
     * A null map is ignored. Each entry goes through addSinglePackage, so keys already present
     * overwrite their lists without being added to revicePackage twice.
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

    /**
     * The range is inclusive: 30 and 220 pass, 29 and 221 fail.
     */
    public static boolean isValidBPM(int bpm) {
        return bpm >= 30 && bpm <= 220;
    }

}
