package com.elbevik.android4g2.entities.sync;

/**
 * Base of the items drawn by the charts and listed by the multi-type adapters; getItemType tells
 * the adapter's delegates which row an item takes.
 */
public class BaseItem {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }
}
