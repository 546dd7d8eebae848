/*
 * Plays a video inside a square TextureView on a viewer page. Playback needs both a path, received
 * in onLoad from the loader registered in onCreateView, and a Surface, created when the texture
 * becomes available; whichever arrives last, prepare() or the doReady() poll brings the
 * MediaPlayer to prepared and shows the play button. Taps on the play button start playback and
 * taps on the video pause it; onPause stops the player and onResume prepares it again from the
 * saved path. onDestroyView ends polling and releases the player and surface.
 */
package com.sydenex.dingding.gallery.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sydenex.dingding.gallery.R;
import com.sydenex.dingding.gallery.helper.bitmap.AsyncImageLoader;

/**
 * 视频显示Fragment，具有视频解码播放功能
 *
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends BaseViewerFragment implements MediaPlayer.OnCompletionListener {
    private final String TAG = "VideoFragment";
    private TextureView mSurfaceView = null;
    private MediaPlayer mMediaPlayer = null;
    private ImageView mImagePlay;

    private Surface mSurface = null;
    /**
     * True only between a successful prepare() and the next onPause(); it gates onClick and the
     * doReady() poll.
     */
    private boolean mIsPrepare = false;
    /**
     * Last path received by onLoad, kept so onResume and doReady can prepare again.
     */
    private String mPath = null;

    private ProgressBar mProgressBar = null;
    private Handler mHandler = new Handler();

    public VideoFragment() {
    }

    public VideoFragment(String url) {
        super(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_fragment_video, null);

        mSurfaceView = (TextureView) mView.findViewById(R.id.preview_video);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressDrawable);

        RelativeLayout preview_video_parent = (RelativeLayout) mView.findViewById(R.id.preview_video_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) preview_video_parent.getLayoutParams();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The parent is sized to a square of the screen width; a 1080 px wide screen gives 1080 x
        // 1080.
        layoutParams.width = displaymetrics.widthPixels;
        layoutParams.height = displaymetrics.widthPixels;
        preview_video_parent.setLayoutParams(layoutParams);

        mSurfaceView.setSurfaceTextureListener(mSurfaceTextureListener);
        mSurfaceView.setOnClickListener(this);

        mImagePlay = (ImageView) mView.findViewById(R.id.previre_play);
        mImagePlay.setOnClickListener(this);

        // One player per view, released in onDestroyView.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);

        // If the surface is not ready when onLoad arrives, prepare() does nothing and the
        // doReady() poll retries.
        new AsyncImageLoader(mUrl).setMediaLoadListener(this).loader();

        doReady();

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Taps before the player is prepared, or while no surface exists, are ignored.
        if (this.mSurface != null && mIsPrepare == true) {
            if (v.getId() == R.id.previre_play) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
                // The play button hides even if the player was already playing.
                mImagePlay.setVisibility(View.GONE);
            } else if (v.getId() == R.id.preview_video) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mImagePlay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onLoad(String newUrl, Bitmap bmp) {
        // The path is kept even when the surface is missing, so doReady and onResume can use it.
        this.mPath = newUrl;
        prepare(newUrl);
    }

    private void stop() {
        mMediaPlayer.stop();
        getActivity().finish();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    
    private void prepare(String path) {
        if (this.mSurface != null) {
            try {
                // reset() returns the player to idle so setDataSource() is allowed again;
                // prepare() can run twice, from onLoad() and from doReady(), and again from
                // onResume() after onPause() stopped the player.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setSurface(this.mSurface);
                mMediaPlayer.setLooping(false);
                // This synchronous prepare blocks the calling thread until the source is ready; an
                // exception from any step skips the rest, leaving mIsPrepare false and the play
                // button unchanged.
                mMediaPlayer.prepare();
                mMediaPlayer.seekTo(0);
                mImagePlay.setVisibility(View.VISIBLE);
                this.mIsPrepare = true;
            }  catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping takes the player out of the playable state, so the flag is cleared and onResume
        // must prepare again.
        mMediaPlayer.stop();
        mIsPrepare = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPath != null) {
            prepare(mPath);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing all callbacks ends a pending doReady() poll so it cannot touch the released
        // player.
        mHandler.removeCallbacksAndMessages(null);
        mMediaPlayer.release();
        if (mSurface != null) {
            mSurface.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion shows the play button; a later tap on it calls start(), which plays again
        // from the beginning after playback completed.
        this.mImagePlay.setVisibility(View.VISIBLE);
    }

    // 等待视频路径和Surface都就绪后再准备播放，否则稍后重试
    private void doReady() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules every 1500 ms until both the path and the surface are set, unless
                // onLoad() has prepared the player already; onDestroyView() ends it.
                if (mIsPrepare) {
                    return;
                }
                if (mPath != null && mSurface != null) {
                    prepare(mPath);
                } else {
                    doReady();
                }
            }

        }, 1500);
    }

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1,
                                              int arg2) {
            // The Surface wraps the texture for MediaPlayer.setSurface and is released in
            // onDestroyView.
            mSurface = new Surface(arg0);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1,
                                                int arg2) {

        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

        }
    };
}
