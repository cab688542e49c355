package cn.zalvelio.www.ezonrunning.utils.map

import android.content.Context
import android.graphics.Color
import cn.zalvelio.www.database.entity.SportMovementEntity
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.zalvelio.protocbuf.entity.Movement

/**
 * A sport's track on AMap's map, drawn up to `progress` (0 to 1) of its points: one line for each
 * stretch between pauses, a marker at the start and one where the drawing has got to.
 */
class AMapMovementMap(context: Context, movementData: Movement.MovementData?, entity: SportMovementEntity,
                      private val map: AMap) : BaseMovementMap<LatLng>(context, movementData, entity) {

    init {
        movementData?.locListList?.forEach { items.add(MapItem(LatLng(it.lat, it.lng), it.isSupend)) }
        if (items.isNotEmpty()) {
            valueA = items.minOf { it.latLng.latitude }
            valueB = items.maxOf { it.latLng.latitude }
            valueC = items.minOf { it.latLng.longitude }
            valueD = items.maxOf { it.latLng.longitude }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng((valueA + valueB) / 2, (valueC + valueD) / 2), 15f))
        }
        map.setOnMapLoadedListener { callback?.onMapLoaded() }
        calEndListener?.onCalEnd()
    }

    override fun refresh() {
        map.clear()
        if (items.isEmpty()) {
            return
        }
        val count = (items.size * progress.coerceIn(0f, 1f)).toInt().coerceAtLeast(1)
        var line = mutableListOf<LatLng>()
        for (item in items.take(count)) {
            if (item.suspend) {
                addLine(line)
                line = mutableListOf()
            } else {
                line.add(item.latLng)
            }
        }
        addLine(line)
        map.addMarker(MarkerOptions().position(items.first().latLng))
        map.addMarker(MarkerOptions().position(items[count - 1].latLng))
        if (count == items.size && started) {
            started = false
            ended = true
            callback?.onAnimDone()
        }
    }

    private fun addLine(points: List<LatLng>) {
        if (points.size > 1) {
            map.addPolyline(PolylineOptions().addAll(points).color(Color.rgb(93, 154, 255)).width(12f))
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        setStartedState(isPlaying)
    }
}
