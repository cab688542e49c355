// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.eventbus;

/**
 * An event on a LiveDataEventBus channel, seen by its key. {@link BusEvent} is the one event class;
 * this and {@link EventMessage} and {@link EventBusEvent} are the names observers use for it.
 */
public interface ChannelEvent {
    String getKey();
}
