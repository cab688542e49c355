package cn.zalvelio.www.http

import android.content.Context
import com.zalvelio.protocbuf.entity.Device
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ImageLoader2.uploadOldDeviceList for coroutines: true once the server added the watches.
 */
suspend fun uploadDeviceInfoList(context: Context, list: List<Device.EzRunDeviceInfo>): Boolean =
    suspendCancellableCoroutine { cont ->
        ImageLoader2.uploadOldDeviceList(context, list) { code, _, _ ->
            if (cont.isActive) cont.resume(code == 0)
        }
    }
