package cn.zalvelio.www.ezonrunning.app

/**
 * The text of the app's race QR codes: the race group and the race, in one URI.
 */
class QrcodeTextHelper private constructor() {

    fun buildText(ezonGroupId: Long, raceId: Long): String = "$SCHEME://race?groupId=$ezonGroupId&raceId=$raceId"

    companion object {
        private const val SCHEME = "ezonrun"

        @JvmStatic
        val codec = QrcodeTextHelper()
    }
}
