// Stand-in for Anko's async helpers (org.jetbrains.anko doAsync, uiThread, AnkoAsyncContext; Java
// callers reach them as AsyncKt), which Maven Central does not serve. Own code, written from the
// app's callers: doAsync runs its block on a background thread, and uiThread inside it runs a block
// on the main thread with the doAsync receiver, unless that receiver has been collected since.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync block runs in: a weak reference to the receiver that doAsync was called on. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "doAsync").apply { isDaemon = true }
}

/**
 * Runs [f] on the main thread with the receiver of doAsync, at once when already there, else
 * posted to the main looper. Returns false, and runs nothing, when the receiver is gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        mainHandler.post { f(receiver) }
    }
    return true
}

/**
 * Runs [task] on a background thread. A throwable from it goes to [exceptionHandler], or to the
 * log when there is none.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) {
                exceptionHandler(t)
            } else {
                Log.e("doAsync", "background task failed", t)
            }
        }
    }
}
