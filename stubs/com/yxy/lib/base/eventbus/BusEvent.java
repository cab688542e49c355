// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.eventbus;

/**
 * The event posted on LiveDataEventBus channels: a key saying what happened and optional data.
 * One posted BusEvent reaches observers of the same channel whether they observe it as BusEvent,
 * EventMessage, EventBusEvent or ChannelEvent.
 */
public class BusEvent implements EventMessage, EventBusEvent {
    private final String key;
    private final Object data;

    public BusEvent(String key) {
        this(key, null);
    }

    public BusEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public String toString() {
        return "BusEvent{" + key + ", " + data + "}";
    }
}
