/*
 * Plays one audio item on a screen with its own play button, seek bar and time labels, driving an
 * embedded videoPlayer. The source is either a parcelable ContentInfo whose URL comes from UrlUtil
 * (type 0) or raw "title" and "url" extras, in which case the push, share and download views are
 * hidden. The URL is wrapped in a one-entry SwitchVideoModel list and handed to the player.
 * Playback starts at once or after the shared-element enter transition ends. Player state and
 * progress callbacks update the icon, seek bar and labels, and seek bar drags go back to the
 * player.
 */
package com.cyretix.anybox.ui.play

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.transition.Transition
import android.view.View
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import com.cyretix.anybox.R
import com.cyretix.anybox.base.BaseNoMvpActivity
import com.cyretix.anybox.bean.ContentInfo
import com.cyretix.anybox.player.GSYVideoManager
import com.cyretix.anybox.player.play.OnTransitionListener
import com.cyretix.anybox.player.play.SwitchVideoModel
import com.cyretix.anybox.player.video.base.GSYVideoView.CURRENT_STATE_AUTO_COMPLETE
import com.cyretix.anybox.player.video.base.GSYVideoView.CURRENT_STATE_PAUSE
import com.cyretix.anybox.player.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import com.cyretix.anybox.util.LUtil
import com.cyretix.anybox.util.StringUtil
import com.cyretix.anybox.util.TimeUtil
import com.cyretix.anybox.util.UrlUtil
import kotlinx.android.synthetic.main.activity_music_player.*

class MusicPlayerActivity : BaseNoMvpActivity() {
    private lateinit var playUrl: String
    private var type: Int = 0
    private lateinit var contentInfo: ContentInfo
    private var transition: Transition? = null
    // Read from the "TRANSITION" extra; it only changes behaviour on API 21 and above.
    private var isTransition: Boolean = false
    private var isWifiOp: Boolean = false

    override fun getLayoutId(): Int {
        setWindowStyle(true)
        return R.layout.activity_music_player
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must be set before init(), because init() reaches initTransition(), which reads this
        // flag.
        isTransition = intent.getBooleanExtra("TRANSITION", false)
        init()
    }


    private fun init() {
        var sourceUrl: String
        // Type 0 expects a ContentInfo extra; any other value uses the plain title and url extras.
        type = intent.getIntExtra("type", 0)
        val title: String
        if (type == 0) {
            // The !! throws if a type-0 intent carries no "content" extra.
            contentInfo = intent.getParcelableExtra<ContentInfo>("content")!!
            LUtil.d("contentInfo >> ${contentInfo.share_staff_id}")
            title = contentInfo.fileName
            sourceUrl = UrlUtil.getDownUrl(contentInfo)
            playUrl = sourceUrl

        } else {
            btn_push_tv.visibility = View.GONE
            ll_share.visibility = View.GONE
            ll_download.visibility = View.GONE
            // A missing extra does not fail here: calling toString() on null yields the text
            // "null".
            title = intent.getStringExtra("title").toString()
            sourceUrl = intent.getStringExtra("url").toString()
            playUrl = sourceUrl
        }
        val switchVideoModel: MutableList<SwitchVideoModel> = ArrayList()
        switchVideoModel.add(SwitchVideoModel(title, sourceUrl))
        // Must run before initTransition(), which may call startPlayLogic() right away.
        videoPlayer.setUp(switchVideoModel, true, title)
        videoPlayer.setIsTouchWiget(false)
        initTransition()

        // The artist and the track name are both taken from the one title string; an empty artist
        // falls back to the FAMILY0300 string resource.
        val musicArtist = StringUtil.getMusicArtist(title)
        val musicName = StringUtil.getMusicName(title)
        music_name.text = musicName
        if (!TextUtils.isEmpty(musicArtist)) {
            music_artist.text = "$musicArtist"
        } else {
            music_artist.text = resources.getString(R.string.FAMILY0300)
        }
        // Shows a zero time until the first progress callback replaces it.
        current_time.text = "00:00"

    }


    override fun initListener() {
        videoPlayer.setGSYStateUiListener {
            LUtil.i("VideoPlayActivity", "state==$it")
            // Any state not listed here leaves the UI unchanged.
            when (it) {
                CURRENT_STATE_PLAYING -> {
                    btn_play.setImageResource(R.mipmap.icon_music_stop)
                }
                CURRENT_STATE_PAUSE -> {
                    btn_play.setImageResource(R.mipmap.icon_music_play)
                }
                // On completion the seek bar, label and icon return to their start values, so the
                // next tap on btn_play plays from the beginning.
                CURRENT_STATE_AUTO_COMPLETE -> {
                    videoPlayer.setSeekBar()
                    current_time.text = "00:00"
                    player_seekbar.progress = 0
                    btn_play.setImageResource(R.mipmap.icon_music_play)
                }
            }
        }
        // progress feeds the seek bar directly, while duration and currentPosition go through
        // formatMusicTime; secProgress is not used.
        videoPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            player_seekbar.progress = progress
            total_time.text = TimeUtil.formatMusicTime(duration.toLong())
            current_time.text = TimeUtil.formatMusicTime(currentPosition.toLong())

        }
        iv_back.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        btn_play.setOnClickListener {
            // The icon is not changed here; it follows from the state listener above once the
            // player changes state.
            videoPlayer.setPlayBtn()
        }
        player_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // resume playback when the user seeks while paused
                if (videoPlayer.getCurrentState() == CURRENT_STATE_PAUSE) {
                    videoPlayer.clickStartIcon()
                }
                // fromUser is passed on so the player can tell drags apart from progress set in
                // code by the progress listener.
                videoPlayer.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                videoPlayer.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoPlayer.onStopTrackingTouch(seekBar)
            }
        })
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
        // Clears callbacks before releasing so that no player events reach an activity that is
        // going away.
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onBackPressed() {
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        // With a transition on API 21+, the default back path runs the reverse shared-element
        // animation; otherwise the activity finishes after 100 ms with a fade.
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            super.onBackPressed()
        } else {
            Handler().postDelayed({
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }, 100)
        }

    }

    private fun initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= 21) {
            // Entry is postponed while the transition name and listener are set up. Playback then
            // waits for the transition end instead of starting here.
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
