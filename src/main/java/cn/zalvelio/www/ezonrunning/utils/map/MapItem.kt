package cn.zalvelio.www.ezonrunning.utils.map

/**
 * One point of a sport's track on a map whose positions are of type T; suspend marks a point taken
 * while the sport was paused, where the drawn line breaks.
 */
class MapItem<T>(val latLng: T, val suspend: Boolean)
