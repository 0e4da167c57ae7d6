package com.cyretix.anybox.player.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyretix.anybox.databinding.SampleVideoBinding;
import com.cyretix.anybox.player.video.base.GSYVideoView;
import com.cyretix.anybox.util.TimeUtil;

import java.util.List;

/**
 * The player view of the video and music screens (layout sample_video): title and back button on
 * top, the picture in the middle, start button, position, seek bar, length and full-screen button
 * below. A tap on the picture pauses or plays; with the touch widget on, a sideways swipe seeks
 * (the view's width spans the whole length).
 */
public class SampleVideo extends GSYVideoView implements SeekBar.OnSeekBarChangeListener {
    private final SampleVideoBinding views;
    private boolean touchWidget;
    private float downX;

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = SampleVideoBinding.inflate(LayoutInflater.from(context), this, true);
        addTextureView(views.surfaceContainer);
        views.start.setOnClickListener(v -> clickStartIcon());
        views.progress.setOnSeekBarChangeListener(this);
        updateStateUi(CURRENT_STATE_NORMAL);
    }

    /** Plays the first source; the stream is played as it comes, nothing is cached. */
    public boolean setUp(List<SwitchVideoModel> urls, boolean cacheWithPlay, String title) {
        mUrl = urls.get(0).getUrl();
        views.title.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public TextView getTitleTextView() {
        return views.title;
    }

    public ImageView getBackButton() {
        return views.back;
    }

    public ImageView getFullscreenButton() {
        return views.fullscreen;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    /** Puts the seek bars and the position back at the start. */
    public void setSeekBar() {
        views.progress.setProgress(0);
        views.progress.setSecondaryProgress(0);
        views.bottomProgressbar.setProgress(0);
        views.current.setText(TimeUtil.formatMusicTime(0));
    }

    /** The play button of a screen's own controls. */
    public void setPlayBtn() {
        clickStartIcon();
    }

    @Override
    protected void updateStateUi(int state) {
        views.loading.setVisibility(state == CURRENT_STATE_PREPAREING ? View.VISIBLE : View.GONE);
        views.start.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPAREING
                ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void updateProgressUi(int progress, int secProgress, int currentPosition, int duration) {
        views.progress.setProgress(progress);
        views.progress.setSecondaryProgress(secProgress);
        views.bottomProgressbar.setProgress(progress);
        views.current.setText(TimeUtil.formatMusicTime(currentPosition));
        views.total.setText(TimeUtil.formatMusicTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            views.current.setText(TimeUtil.formatMusicTime((long) getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        seekTo((int) ((long) getDuration() * seekBar.getProgress() / 100));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = event.getX() - downX;
            if (touchWidget && Math.abs(moved) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                seekTo(getCurrentPositionWhenPlaying() + (int) (moved / getWidth() * getDuration()));
            } else {
                clickStartIcon();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
