// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.eventbus;

/** A channel event with its key and data; see {@link BusEvent}. */
public interface EventMessage extends ChannelEvent {
    Object getData();
}
