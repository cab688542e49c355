package cn.zalvelio.www.ezonrunning.app

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's own coroutine scope: background work that outlives a screen. A failing job does not
 * cancel the others.
 */
internal val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Runs block in the background; the returned Job cancels it.
 */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch(block = block)

/**
 * Runs block in the background (a longer piece of work, e.g. a migration step).
 */
fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch(block = block)

/**
 * Runs block in the background (a short delayed task).
 */
fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch(block = block)

/**
 * Runs block on the main thread, from any thread.
 */
fun ui(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/**
 * Runs block on the main thread and returns its result to the coroutine.
 */
suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
