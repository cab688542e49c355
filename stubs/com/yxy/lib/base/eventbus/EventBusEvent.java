// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.eventbus;

/** A channel event with its key and value (the event's data); see {@link BusEvent}. */
public interface EventBusEvent extends ChannelEvent {
    Object getValue();
}
