/*
 * Plays one video in this activity, picking its source from intent extras. When type is 0 it uses
 * a post link, preferring a local file for art_file_name and falling back to a remote URL.
 * Otherwise it uses a decoded URL whose file name is re-encoded. The source goes to videoPlayer as
 * a one-item list, and playback starts at once or, when a shared-element enter transition exists,
 * when that transition ends. init must run before the fullscreen button, onBackPressed and
 * onDestroy use orientationUtils.
 */
package com.cyretix.anybox.ui.main.planet.activity.post.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Transition
import android.view.View
import androidx.core.view.ViewCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.db.helper.UploadHelper
import com.cyretix.anybox.player.GSYVideoManager
import com.cyretix.anybox.player.listener.GSYStateUiListener
import com.cyretix.anybox.player.play.OnTransitionListener
import com.cyretix.anybox.player.play.SampleVideo
import com.cyretix.anybox.player.play.SwitchVideoModel
import com.cyretix.anybox.player.utils.OrientationUtils
import com.cyretix.anybox.player.video.base.GSYVideoView.CURRENT_STATE_AUTO_COMPLETE
import com.cyretix.anybox.ui.main.planet.bean.post.PlanetPostContentInfo
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.UrlUtil
import kotlinx.android.synthetic.main.activity_video_play.*
import java.io.File
import java.net.URLDecoder

class VideoPlayActivity : BaseNoMvpActivity() {

    private lateinit var content: PlanetPostContentInfo.LinkInfo
    private lateinit var videoUrl: String
    private var orientationUtils: OrientationUtils? = null
    private var type: Int = 0
    /**
     * Read from the TRANSITION extra; together with API level Lollipop or above, it picks the
     * shared-element path both on entry and on back.
     */
    private var isTransition: Boolean = false
    /**
     * Kept so a listener can be attached to the window's shared-element enter transition.
     */
    private var transition: Transition? = null

    override fun getLayoutId(): Int {
        setImageStyle(true)
        return R.layout.activity_video_play
    }

    override fun initView(savedInstanceState: Bundle?) {
        isTransition = intent.getBooleanExtra("TRANSITION", false)
        init()
    }

    override fun initListener() {
        videoPlayer.setGSYStateUiListener(object : GSYStateUiListener {
            override fun onStateChanged(state: Int) {
                LUtil.i("VideoPlayActivity", "state==${state}")
                // When playback reaches the auto-complete state, setSeekBar is called on the
                // player.
                if (state == CURRENT_STATE_AUTO_COMPLETE) {
                    videoPlayer.setSeekBar()
                }
            }
        })
    }


    private fun init() {

        var mapUrl: MutableMap<String, String>
        var name: String
        type = intent.getIntExtra("type", 0)
        // Type 0 needs the content parcelable; the !! throws if that extra is missing.
        if (type == 0) {
            content = intent.getParcelableExtra("content")!!
            if (!content.art_file_name.isNullOrEmpty()) {
                // A null lookup result becomes an empty string, so both a missing record and a
                // path with no file on disk fall back to the remote URL.
                videoUrl = UploadHelper.getInstance()
                    .queryLocalFile(content.art_file_name) ?: ""
                if (videoUrl.isEmpty()) {
                    videoUrl = UrlUtil.getPostContentVideoUrl(content)
                } else {
                    //判断文件是否存在
                    if (!File(videoUrl).exists()) {
                        videoUrl = UrlUtil.getPostContentVideoUrl(content)
                    }
                }
                name = content.art_file_name
            } else {
                name = content.art_file_name
                videoUrl = UrlUtil.getPostContentVideoUrl(content)
            }
        } else {
            // A missing title or url extra becomes the literal text "null" through toString.
            name = intent.getStringExtra("title").toString()
            videoUrl = intent.getStringExtra("url").toString()
            //对url进行解码
            videoUrl = URLDecoder.decode(videoUrl, "UTF-8")
            // If the parsed query has a file_name key, its value is the name to re-encode;
            // otherwise the title is used.
            mapUrl = StringUtil.URLRequest(videoUrl)

            // 没有 file_name 参数时用标题作为文件名
            var fileName = if (mapUrl.containsKey("file_name")) mapUrl.getValue("file_name") else name
            val encodedFileName = StringUtil.getEncodeStr(fileName)
            // Replaces every case-sensitive occurrence of the raw file name in the decoded URL
            // with its encoded form.
            videoUrl = videoUrl.replace(fileName, encodedFileName, false)
        }

        // Name and URL become the single entry of the source list given to setUp.
        val videoSource = SwitchVideoModel(name, videoUrl)

        val list = ArrayList<SwitchVideoModel>()

        list.add(videoSource)

        /// 播视频
        videoPlayer.setUp(list, true, name)
        videoPlayer.titleTextView.visibility = View.VISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE
        /// 旋转
        orientationUtils = OrientationUtils(this, videoPlayer)

        videoPlayer.fullscreenButton.setOnClickListener {
            // Fullscreen toggling goes through orientationUtils rather than the player directly.
            orientationUtils!!.resolveByClick()
        }

        videoPlayer.setIsTouchWiget(true)
        //设置返回按键功能
        videoPlayer.backButton.setOnClickListener {
            onBackPressed()
        }
        initTransition()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards the release in case orientationUtils was never created.
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // In landscape, back only leaves fullscreen by clicking the fullscreen button, and the
        // activity stays open.
        if (orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        //释放所有
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        //退场动画
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed()
        } else {
            // Without the shared-element path, finish waits 500 ms and then applies fade
            // animations.
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }

    /**
     * 初始化过渡动画
     */
    private fun initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Entry is postponed until the transition name is set and the listener is attached.
            postponeEnterTransition()
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION")
            // If there is no enter transition, nothing would start playback later, so it starts
            // here.
            if (!addTransitionListener()) {
                videoPlayer.startPlayLogic()
            }
            startPostponedEnterTransition()
        } else {
            videoPlayer.startPlayLogic()
        }
    }

    /**
     * 监听过渡动画事件
     */
    private fun addTransitionListener(): Boolean {
        val window = window
        transition = window.sharedElementEnterTransition
        if (transition != null) {
            transition!!.addListener(object : OnTransitionListener() {

                // The listener removes itself after the first end, so playback is started only
                // once by it.
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                    videoPlayer.startPlayLogic()
                    transition.removeListener(this)
                }
            })
            return true
        }
        return false
    }
}
