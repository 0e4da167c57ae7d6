/*
 * Controls playback of a file on a connected TV by sending numbered operation codes to a server
 * endpoint. initView reads the intent: type 13 carries an IPFS hash and a name, and any other type
 * carries a ContentInfo and a duration that sizes the seek bar. The first play press sends an open
 * request through play or playIPFS. Once the server answers code 0, isStart turns false, so later
 * presses send resume (3) through otherOp instead. otherOp sends pause, resume, volume, skip, seek
 * and close only while AccountManager.connectStatus is 2, and updates isPlay from the reply.
 */
package com.cyretix.anybox.ui.play

import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.cyretix.anybox.R
import com.cyretix.anybox.base.AccountManager
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.http.Callback
import com.cyretix.anybox.http.ErrorMsg
import com.cyretix.anybox.http.OkHttpUtils
import com.cyretix.anybox.util.DeviceUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.ToastUtils
import com.cyretix.anybox.util.UrlUtil

import java.util.TreeMap

import org.json.JSONObject

class VideoTvActivity : BaseNoMvpActivity() {
    /**
     * Set only for non-IPFS files, and play reads it, so initView must have filled it before play
     * runs.
     */
    private lateinit var content: ContentInfo
    /**
     * Seek bar position in the same units as duration, sent as seek_time with operation 11.
     */
    private var seekTime = 0
    /**
     * Whether the TV is believed to be playing; only successful server replies change it, not the
     * button tap itself.
     */
    private var isPlay = false
    private var fileType = 1
    private var duration = 0
    /**
     * True until the first open request succeeds; it decides whether the play button opens the
     * file or resumes it.
     */
    private var isStart = true
    private var ipfsHash: String? = null

    override fun getLayoutId(): Int {
        setImageStyle(true)
        return R.layout.activity_video_tv
    }

    override fun initView(savedInstanceState: Bundle?) {
        fileType = intent.getIntExtra("fileType", 1)
        // 13: IPFS video
        if (fileType == 13) {
            ipfsHash = intent.getStringExtra("ipfs_hash")
            val name = intent.getStringExtra("fileName")
            findViewById<TextView>(R.id.tv_video_name).text = name
        } else {
            // The duration extra is read as a Long and narrowed to Int so it can serve as the seek
            // bar maximum.
            duration = intent.getLongExtra("duration", 0).toInt()
            content = intent.getParcelableExtra<ContentInfo>("content")!!
            findViewById<TextView>(R.id.tv_video_name).text = content.fileName
            findViewById<SeekBar>(R.id.player_seekbar).max = duration
        }
    }

    override fun initListener() {
        findViewById<SeekBar>(R.id.player_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // seek_time is the progress where the touch is released.
                seekTime = seekBar!!.progress
                // 11: seek
                otherOp(11)
                // The time label updates locally right away, even when otherOp returned early
                // because the TV is not connected.
                findViewById<TextView>(R.id.current_time).text = TimeUtil.formatVideoTime(seekBar.progress.toLong())
            }
        })

        // connectStatus 2: connected to TV; 4: close
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // When not connected, the screen closes at once. When connected, the close request (4)
            // is sent, and finish runs in its callback on either success or error.
            if (AccountManager.connectStatus != 2) {
                finish()
            } else {
                otherOp(4)
            }
        }
        findViewById<ImageView>(R.id.ic_play).setOnClickListener {
            // The icon swaps as soon as it is tapped, before the server confirms; isPlay changes
            // only in the callbacks.
            if (isPlay) {
                findViewById<ImageView>(R.id.ic_play).setImageResource(R.drawable.selector_cling_play)
                // 2: pause
                otherOp(2)
            } else {
                findViewById<ImageView>(R.id.ic_play).setImageResource(R.drawable.selector_cling_pause)
                if (fileType == 13) {
                    playIPFS()
                } else {
                    play()
                }
            }
        }
        // 9: volume up, 10: volume down
        findViewById<ImageView>(R.id.ic_add).setOnClickListener { otherOp(9) }
        findViewById<ImageView>(R.id.ic_reduce).setOnClickListener { otherOp(10) }

        // 7: fast forward, 8: rewind
        findViewById<ImageView>(R.id.ic_ff).setOnClickListener { otherOp(7) }
        findViewById<ImageView>(R.id.ic_rq).setOnClickListener { otherOp(8) }
    }

    override fun onBackPressed() {
        if (AccountManager.connectStatus != 2) {
            finish()
        } else {
            otherOp(4)
        }
    }

    private fun play() {
        // A fresh TreeMap is built for each request, so the parameters are kept sorted by key and
        // always start with the access token.
        val treeMap: MutableMap<String, String> = TreeMap()
        val token: String = AccountManager.token
        treeMap["access_token"] = token
        if (isStart) {
            // 1: open
            treeMap["type"] = "1"
            treeMap["file_type"] = fileType.toString()
            val uuid = content.uuid
            treeMap["uuid"] = uuid
            // The path and the device info are both passed through StringUtil.getEncodeStr before
            // they go into the query.
            val path: String = StringUtil.getEncodeStr(content.path)
            treeMap["path"] = path
            // A non-zero share_user_id adds IS_PUBLIC and the owner id to the request; zero sends
            // neither.
            if (content.share_user_id != 0) {
                treeMap["IS_PUBLIC"] = "true"
                treeMap["share_user_id"] = content.share_user_id.toString()
            }
            val deviceInfo: String = StringUtil.getEncodeStr(DeviceUtil.getDeviceInfo(this))
            treeMap["device_info"] = deviceInfo
            OkHttpUtils.getInstance().get(
                this,
                UrlUtil.getUrl("doSomethingOnTV"), treeMap,
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val code = response.getInt("code")
                        // Only code 0 ends the start phase. Any other code shows the mapped error
                        // and leaves isStart true, so the next press sends the open request again.
                        if (code == 0) {
                            isStart = false
                            ToastUtils.toast(getString(R.string.FAMILY0545))
                            isPlay = true
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
        } else {
            // 3: resume playing
            otherOp(3)
        }
    }

    private fun otherOp(type: Int) {
        if (AccountManager.connectStatus != 2) {
            ToastUtils.toast(getString(R.string.FAMILY0547))
            return
        }
        val treeMap: MutableMap<String, String> = TreeMap()
        val token: String = AccountManager.token
        treeMap["access_token"] = token
        treeMap["type"] = type.toString()
        // Only the seek operation carries seek_time; every other type sends just the token and the
        // type.
        if (type == 11) {
            treeMap["seek_time"] = seekTime.toString()
        }
        OkHttpUtils.getInstance().get(
            this,
            UrlUtil.getUrl("doSomethingOnTV"), treeMap,
            object : Callback() {
                override fun onSuccess(response: JSONObject) {
                    val code = response.getInt("code")
                    // Close (4) finishes the activity whatever code the server returns, and
                    // onError does the same, so a close request ends the screen on either outcome.
                    if (type == 4) {
                        finish()
                    }
                    if (code == 0) {
                        // Only pause and resume change isPlay; replies to volume, skip and seek
                        // leave it as it was.
                        if (type == 2) {
                            isPlay = false
                        } else if (type == 3) {
                            isPlay = true
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    if (type == 4) {
                        finish()
                    }
                }
            })
    }

    private fun playIPFS() {
        if (isStart) {
            val treeMap: MutableMap<String, String> = TreeMap()
            val token: String = AccountManager.token
            treeMap["access_token"] = token
            // The IPFS open uses its own endpoint, with type 13 and a fixed file_type of 1 rather
            // than the fileType from the intent.
            treeMap["type"] = "13"
            treeMap["file_type"] = "1"
            // initView sets ipfsHash only when fileType is 13, and that is the only case that
            // reaches playIPFS.
            treeMap["ipfs_hash"] = ipfsHash!!
            OkHttpUtils.getInstance().get(
                this,
                UrlUtil.getUrl("playIPFSVideoOnTV"), treeMap,
                object : Callback() {
                    override fun onSuccess(response: JSONObject) {
                        val code = response.getInt("code")
                        if (code == 0) {
                            isStart = false
                            ToastUtils.toast(getString(R.string.FAMILY0545))
                            isPlay = true
                        } else {
                            ToastUtils.toast(ErrorMsg.getError(code))
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        ToastUtils.toast(R.string.error_internet)
                    }
                })
        } else {
            // Once the IPFS file has been opened, later presses resume through the same otherOp
            // path as regular files.
            otherOp(3)
        }
    }

}
