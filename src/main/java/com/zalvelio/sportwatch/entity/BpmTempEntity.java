package com.zalvelio.sportwatch.entity;

import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;

/** One day of the 017's heart rate read in a sync: its data and its file name, kept until the hour data is read. */
public class BpmTempEntity {
	private final FileBPMDataHolder fileBPMDataHolder;
	private final FileBPMNameHolder fileBPMNameHolder;

	public BpmTempEntity(FileBPMDataHolder fileBPMDataHolder, FileBPMNameHolder fileBPMNameHolder) {
		this.fileBPMDataHolder = fileBPMDataHolder;
		this.fileBPMNameHolder = fileBPMNameHolder;
	}

	public FileBPMDataHolder getFileBPMDataHolder() {
		return fileBPMDataHolder;
	}

	public FileBPMNameHolder getFileBPMNameHolder() {
		return fileBPMNameHolder;
	}
}
