/*
 * Plays one video full-window with the player's own title, back and fullscreen controls and touch
 * gestures. The source comes from a ContentInfo extra (type 0) or from title and url extras. In
 * the second case the URL is decoded, and the file_name value is put back in encoded form.
 * OrientationUtils handles the fullscreen button, and back first leaves landscape before closing
 * the screen. Playback starts at once or when the shared-element enter transition ends, and all
 * videos are released on destroy.
 */
package com.cyretix.anybox.ui.play

import android.annotation.TargetApi
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Transition
import android.view.View
import androidx.core.view.ViewCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.player.GSYVideoManager
import com.cyretix.anybox.player.play.OnTransitionListener
import com.cyretix.anybox.player.play.SwitchVideoModel
import com.cyretix.anybox.player.utils.OrientationUtils
import com.cyretix.anybox.player.video.base.GSYVideoView.CURRENT_STATE_AUTO_COMPLETE
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.UrlUtil
import kotlinx.android.synthetic.main.activity_video_play.*
import java.net.URLDecoder

class VideoPlayActivity : BaseNoMvpActivity() {

    private var type: Int = 0
    /**
     * Created in init(). onBackPressed() dereferences it with !!, so it must exist before back is
     * handled.
     */
    private var orientationUtils: OrientationUtils? = null
    private var transition: Transition? = null
    private lateinit var content: ContentInfo
    private lateinit var sourceUrl: String
    private var isTransition: Boolean = false

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_video_play
    }

    override fun initView(savedInstanceState: Bundle?) {
        isTransition = intent.getBooleanExtra("TRANSITION", false)
        init()
    }


    override fun initListener() {
        videoPlayer.setGSYStateUiListener { state ->
            LUtil.i("VideoPlayActivity", "state==$state")
            when (state) {
                // Only completion is handled, and only by resetting the seek bar.
                CURRENT_STATE_AUTO_COMPLETE -> {
                    videoPlayer.setSeekBar()

                }
            }
        }
    }

    private fun init() {
        val titleStr: String
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            content = intent.getParcelableExtra<ContentInfo>("content")!!
            titleStr = content.fileName
            sourceUrl = UrlUtil.getDownUrl(content)
        } else {
            titleStr = intent.getStringExtra("title").toString()
            sourceUrl = intent.getStringExtra("url").toString()
            // Decodes the whole URL as UTF-8. A file name that is not taken from the URL falls
            // back to the title.
            sourceUrl = URLDecoder.decode(sourceUrl, "UTF-8")
            var map = StringUtil.URLRequest(sourceUrl)
            var fileName: String = titleStr
            if (map.containsKey("file_name")) {
                fileName = map.getValue("file_name")
            }
            // re-encode the file name inside the decoded url
            var encode = StringUtil.getEncodeStr(fileName)
            sourceUrl = sourceUrl.replace(fileName, encode, false)

        }
        val switchVideoModel: MutableList<SwitchVideoModel> = ArrayList()
        switchVideoModel.add(SwitchVideoModel(titleStr, sourceUrl))
        videoPlayer.setUp(switchVideoModel, true, titleStr)
        videoPlayer.getTitleTextView().visibility = View.VISIBLE
        videoPlayer.getBackButton().visibility = View.VISIBLE
        // Binds orientation handling to this activity and player, and the fullscreen button routes
        // through it.
        orientationUtils = OrientationUtils(this, videoPlayer)
        videoPlayer.getFullscreenButton().setOnClickListener { v -> orientationUtils!!.resolveByClick() }
        // Touch gestures are enabled here.
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.getBackButton().setOnClickListener { onBackPressed() }
        initTransition()
    }

    public override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    public override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The listener is released only if init() got as far as creating OrientationUtils.
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // leave fullscreen first
        if (orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick()
            return
        }

        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed()
        } else {
            // Without a transition the activity finishes after 500 ms with a fade.
            Handler().postDelayed({

                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 500)
        }
    }

    private fun initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            postponeEnterTransition()
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION")
            addTransitionListener()
            startPostponedEnterTransition()
        } else {
            videoPlayer.startPlayLogic()
        }
    }

    @TargetApi(21)
    private fun addTransitionListener(): Boolean {
        val transition = window.sharedElementEnterTransition
        this.transition = transition
        return if (transition != null) {
            transition.addListener(object : OnTransitionListener() {
                override fun onTransitionEnd(transition: Transition) {
                    super.onTransitionEnd(transition)
                    videoPlayer.startPlayLogic()
                    transition.removeListener(this)
                }
            })
            true
        } else {
            false
        }
    }


}
