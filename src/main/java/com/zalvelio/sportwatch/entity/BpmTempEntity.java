package com.zalvelio.sportwatch.entity;

import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.protocol.action.bpm.entity.FileBPMNameHolder;

/**
 * A heart-rate day file read from the watch, kept with its name until its hours are read.
 */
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
