package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** A fix of the phone's position; valid once its accuracy is good enough to start an outdoor sport. */
data class LocationData(val latitude: Double, val longitude: Double, val accuracy: Float) {

    val isValidLocation: Boolean
        get() = accuracy > 0 && accuracy <= MAX_ACCURACY_METRES

    companion object {
        private const val MAX_ACCURACY_METRES = 50f
    }
}
