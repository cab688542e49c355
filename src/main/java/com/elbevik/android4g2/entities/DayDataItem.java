package com.elbevik.android4g2.entities;

import com.zalvelio.sportwatch.entity.WatchEntity;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.SleepHistoryItem;

/**
 * A row of the day's data list: itemType 0 is a heart-rate row (bpmCount), 1 a sleep row
 * (sleepHistoryItem); watchEntity is the watch the data came from.
 */
public class DayDataItem {

    private int itemType;
    private BPMCount bpmCount;
    private SleepHistoryItem sleepHistoryItem;
    private WatchEntity watchEntity;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public BPMCount getBpmCount() {
        return bpmCount;
    }

    public void setBpmCount(BPMCount bpmCount) {
        this.bpmCount = bpmCount;
    }

    public SleepHistoryItem getSleepHistoryItem() {
        return sleepHistoryItem;
    }

    public void setSleepHistoryItem(SleepHistoryItem sleepHistoryItem) {
        this.sleepHistoryItem = sleepHistoryItem;
    }

    public WatchEntity getWatchEntity() {
        return watchEntity;
    }

    public void setWatchEntity(WatchEntity watchEntity) {
        this.watchEntity = watchEntity;
    }
}
