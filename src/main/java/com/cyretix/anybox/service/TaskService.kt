/*
 * Runs as a started service that resumes stored upload and download tasks and holds CPU and Wi-Fi
 * locks while it runs. Each onStartCommand does three things: on Android O and later it shows a
 * foreground notification, it takes any lock not yet held, and on a worker thread it pauses all
 * tasks and re-queues the stored ones. When the re-queueing is done, it posts TabEvent(20, false)
 * on the main thread. The service listens on EventBus from onCreate until onDestroy. It stops
 * itself on ConnectStatus(0) or on a TabEvent for tab 5, and onDestroy then releases the locks and
 * leaves the foreground state.
 */
package com.cyretix.anybox.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

import com.cyretix.anybox.R
import com.cyretix.anybox.event.ConnectStatus
import com.cyretix.anybox.event.TabEvent
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.db.helper.DownloadHelper
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.db.model.DownloadInfo
import com.cyretix.anybox.db.model.UploadInfo
import com.cyretix.anybox.updownload.DownloadManager
import com.cyretix.anybox.updownload.DownloadTask
import com.cyretix.anybox.updownload.TaskStatus
import com.cyretix.anybox.updownload.UploadManager
import com.cyretix.anybox.updownload.UploadTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TaskService : Service() {
    /**
     * Partial wake lock, created and acquired only while null, with a ten-minute timeout. It is
     * set back to null only in releaseWakeLock, and only if it is still held there.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * High-performance Wi-Fi lock, acquired with no timeout, so it stays held until
     * releaseWakeLock.
     */
    private var mWifiLock: WifiManager.WifiLock? = null

    var tag = "TaskService=1156"

    override fun onCreate() {
        super.onCreate()
        // EventBus throws when an already registered subscriber registers again, so the check
        // guards against that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * This can run many times for one instance. The null checks in setWakeLock stop the locks from
     * being taken twice, but autoStartTask runs again on every call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LUtil.d(tag, "onStartCommand")
        // startForeground in showNotification needs a notification channel, and channels exist
        // only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification()
        }
        setWakeLock()
        autoStartTask()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        LUtil.d(tag, "onDestroy")
        EventBus.getDefault().unregister(this)
        releaseWakeLock()
        // Passing true also removes the notification shown by showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
    }

    private fun setWakeLock() {
        // 获取电源管理器对象
        if (wakeLock == null) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.canonicalName)
            // 十分钟后自动释放
            wakeLock!!.acquire(10 * 60 * 1000.toLong())
        }

        if (mWifiLock == null) {
            val wm = getSystemService(Context.WIFI_SERVICE) as WifiManager
            mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                    javaClass.canonicalName)
            mWifiLock!!.acquire()
        }
    }

    private fun releaseWakeLock() {
        // Each lock is released and nulled only while it is held. A lock that is no longer held,
        // such as a wake lock past its timeout, stays assigned.
        if (wakeLock != null) {
            if (wakeLock!!.isHeld) {
                wakeLock!!.release()
                wakeLock = null
            }
        }
        if (mWifiLock != null) {
            if (mWifiLock!!.isHeld) {
                mWifiLock!!.release()
                mWifiLock = null
            }
        }
    }

    // 自动开始任务
    private fun autoStartTask() {
        LUtil.d(tag, "autoStartTask")
        // The database queries and task starts run off the main thread. Only the final event post
        // goes back to it.
        doAsync {
            // Every task in both managers is paused before the stored lists are re-added and
            // started.
            UploadManager.getInstance().pauseAllTask()
            DownloadManager.getInstance().pauseAllTask()

            val upLoadList = UploadHelper.getInstance().queryUpDoingList() as ArrayList<UploadInfo>
            LUtil.i("upLoadList==" + upLoadList)
            for (upLoadInfo in upLoadList) {
                // TASK_DOING rows start as stored. TASK_WAIT and TASK_FAIL rows are set to
                // TASK_WAIT and then started. Rows with any other status are left alone.
                if (upLoadInfo.status == TaskStatus.TASK_DOING) {
                    val uploadTask = UploadTask(upLoadInfo)
                    UploadManager.getInstance().addTask(uploadTask)
                    UploadManager.getInstance().startTask(uploadTask)
                } else if (upLoadInfo.status == TaskStatus.TASK_WAIT || upLoadInfo.status == TaskStatus.TASK_FAIL) {
                    upLoadInfo.status = TaskStatus.TASK_WAIT
                    val uploadTask = UploadTask(upLoadInfo)
                    // For uploads, the TASK_WAIT change is written back through UploadHelper
                    // before the task starts. For downloads, the change below is made only on the
                    // in-memory object.
                    UploadHelper.getInstance().updateUploadInfo(upLoadInfo)
                    UploadManager.getInstance().addTask(uploadTask)
                    UploadManager.getInstance().startTask(uploadTask)
                }
            }

            // The stored download list follows the same status rules as uploads.
            val downLoadList = DownloadHelper.getInstance().queryDownloadDoingList() as ArrayList<DownloadInfo>
            LUtil.i("downList==" + downLoadList)
            for (downLoadInfo in downLoadList) {
                if (downLoadInfo.downloadStatus == TaskStatus.TASK_DOING) {
                    val downloadTask = DownloadTask(downLoadInfo)
                    DownloadManager.getInstance().addTask(downloadTask)
                    DownloadManager.getInstance().startTask(downloadTask)
                } else if (downLoadInfo.downloadStatus == TaskStatus.TASK_WAIT || downLoadInfo.downloadStatus == TaskStatus.TASK_FAIL) {
                    downLoadInfo.downloadStatus = TaskStatus.TASK_WAIT
                    val downloadTask = DownloadTask(downLoadInfo)
                    DownloadManager.getInstance().addTask(downloadTask)
                    DownloadManager.getInstance().startTask(downloadTask)
                }
            }

            // This is posted only after both lists are queued. Tab 20 does not stop the service;
            // only tab 5 does.
            uiThread {
                EventBus.getDefault().post(TabEvent(20, false))
            }
        }
    }

    /**
     * Creates the high-importance channel "transferTask" and makes the service foreground with
     * notification id 3. Creating a channel with an id that already exists does not add a second
     * channel.
     */
    private fun showNotification() {
        LUtil.d(tag, "showNotification")
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = getString(R.string.app_name)
        val id = "transferTask"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(id, name, importance)
        manager.createNotificationChannel(channel)

        val builder = Notification.Builder(this, id)
        builder.setContentTitle("传输任务")
                .setContentText("上传文件中")
                .setSmallIcon(R.drawable.ic_logo)
        val notification = builder.build()
        startForeground(3, notification)
    }

    /**
     * Cancels id 3, the same id that startForeground uses.
     */
    fun removeNotification() {
        LUtil.d(tag, "removeNotification")
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(3)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(connectStatus: ConnectStatus) {
        // ConnectStatus(0) is posted, for example, by DeviceListAdapter when the current device
        // goes offline. Stopping the service then runs onDestroy, which releases the locks.
        if (connectStatus.status== 0) {
            stopService(Intent(this, TaskService::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(tabEvent: TabEvent) {
        // Only tab 5 stops the service. Any other tab is ignored, including the 20 posted by
        // autoStartTask.
        if (tabEvent.iTab == 5) {
            stopService(Intent(this, TaskService::class.java))
        }
    }
}
