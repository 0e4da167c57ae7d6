package com.cyretix.anybox.player.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyretix.anybox.player.GSYVideoManager;
import com.cyretix.anybox.player.listener.GSYStateUiListener;
import com.cyretix.anybox.player.listener.GSYVideoProgressListener;

/**
 * A player view: plays the stream of its url in the engine of GSYVideoManager, shows the picture
 * in a TextureView, and reports each state change and, while playing, the position.
 */
public abstract class GSYVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_PERIOD_MS = 300;

    protected String mUrl;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mBufferPercent;
    /** Set while the user drags a seek bar, so that the position reports leave it alone. */
    protected boolean mTouchingProgressBar;
    private boolean pausedByHost;
    private GSYStateUiListener stateUiListener;
    private GSYVideoProgressListener progressListener;
    private TextureView textureView;
    private Surface surface;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, PROGRESS_PERIOD_MS);
            }
        }
    };

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the picture's TextureView into the given container of the view's layout. */
    protected void addTextureView(ViewGroup container) {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Shows the state in the view's controls. */
    protected abstract void updateStateUi(int state);

    /** Shows the position in the view's controls. */
    protected abstract void updateProgressUi(int progress, int secProgress, int currentPosition, int duration);

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        stateUiListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** Sets the listener of all the view's callbacks; null clears the state and progress listeners. */
    public void setVideoAllCallBack(GSYStateUiListener callBack) {
        stateUiListener = callBack;
        if (callBack == null) {
            progressListener = null;
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTick);
        if (state == CURRENT_STATE_PLAYING) {
            post(progressTick);
        }
        updateStateUi(state);
        if (stateUiListener != null) {
            stateUiListener.onStateChanged(state);
        }
    }

    /** Starts preparing the url; playing begins once the engine is prepared. */
    public void startPlayLogic() {
        pausedByHost = false;
        try {
            GSYVideoManager.prepare(this, mUrl, surface);
            setStateAndUi(CURRENT_STATE_PREPAREING);
        } catch (Exception e) {
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    /** Pauses a playing view, resumes a paused one, and starts any other from the beginning. */
    public void clickStartIcon() {
        MediaPlayer player = GSYVideoManager.playerOf(this);
        if (mCurrentState == CURRENT_STATE_PLAYING && player != null) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE && player != null) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    /** The host is paused: a playing view pauses, a preparing one won't start when prepared. */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            clickStartIcon();
            pausedByHost = true;
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            pausedByHost = true;
        }
    }

    /** The host is back: plays on what onVideoPause paused. */
    public void onVideoResume() {
        if (pausedByHost && mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
        }
        pausedByHost = false;
    }

    public int getDuration() {
        MediaPlayer player = GSYVideoManager.playerOf(this);
        return player != null && isPrepared() ? player.getDuration() : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer player = GSYVideoManager.playerOf(this);
        return player != null && isPrepared() ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        MediaPlayer player = GSYVideoManager.playerOf(this);
        if (player != null && isPrepared()) {
            player.seekTo(Math.max(0, Math.min(position, player.getDuration())));
            reportProgress();
        }
    }

    private boolean isPrepared() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
    }

    private void reportProgress() {
        int duration = getDuration();
        if (mTouchingProgressBar || duration <= 0) {
            return;
        }
        int position = getCurrentPositionWhenPlaying();
        int progress = (int) (100L * position / duration);
        updateProgressUi(progress, mBufferPercent, position, duration);
        if (progressListener != null) {
            progressListener.onProgress(progress, mBufferPercent, position, duration);
        }
    }

    /** GSYVideoManager released the engine that played for this view. */
    public void onReleased() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (pausedByHost) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            mp.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
    }

    /** Fits the picture into the view, keeping its proportions. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        ViewGroup container = (ViewGroup) textureView.getParent();
        if (width == 0 || height == 0 || container.getWidth() == 0 || container.getHeight() == 0) {
            return;
        }
        float scale = Math.min(container.getWidth() / (float) width, container.getHeight() / (float) height);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        MediaPlayer player = GSYVideoManager.playerOf(this);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        MediaPlayer player = GSYVideoManager.playerOf(this);
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
