/*
 * Plays one ad video full screen in a SurfaceView through MediaPlayer, either from a local file or
 * streamed from its decoded URL. onCreate reads the serialized ad model from the intent and builds
 * the views, and once the surface exists, handler message 1 picks the source: a local file,
 * streaming on Wi-Fi while DownLoadService fetches a copy, a confirmation dialog on other
 * networks, or finishing on an unknown network. playVideo prepares asynchronously, and onPrepared
 * sets the orientation, duration and start time; MyThread then drives the progress display once a
 * second. Drags on the surface change volume or brightness, and taps show or hide the control
 * bars. onDestroy releases the player and reports an ad click only when playback ran for at least
 * a second.
 */
package com.evdatix.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.dialog.LoadingDialog;
import com.evdatix.shopping.dialog.VideoPlayNoticeDialog;
import com.evdatix.shopping.emun.NetworkType;
import com.evdatix.shopping.listener.ConfirmDialogListener;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.service.DownLoadService;
import com.evdatix.shopping.util.FileUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.NetworkUtils;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.UrlUtil;
import com.evdatix.shopping.widget.VerticalProgressBar;

import java.io.IOException;

public class VideoActivity1 extends BaseActivity implements OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnPreparedListener, SurfaceHolder.Callback, OnClickListener, OnTouchListener {
	
	private final String TAG = "VideoActivity";
	private LocalAdInfoModel adInfoModel = null;
	private String token = "", deviceId = "";
	/**
	 * Wall-clock time the activity was created, passed as-is to reportAdClick in onDestroy.
	 */
	private long startTime = 0l;
	/**
	 * Becomes true only in onPrepared, and is cleared by any exception in playVideo or by playback
	 * shorter than 1 s; it gates the click report in onDestroy.
	 */
	private boolean isNormalPlay = false;
	private int adId = 0;
	private String url = "", videoName = "";
	private MediaPlayer mediaPlayer = null;
	private WindowManager wm = null;
	private SurfaceHolder surHolder;
	private int width = 0, height = 0;
	/**
	 * seekFlag is the loop condition of MyThread, so clearing it in onDestroy ends the ticks.
	 * isPlaying starts true because onPrepared starts playback without touching the button.
	 */
	private boolean seekFlag = true, isPlaying = true;
	private MyThread myThread = null;
	/**
	 * True while the top and bottom bars are visible, so the next message 201 hides them; message
	 * 201 flips it each time.
	 */
	private boolean isHide = false;

	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager;
	/**
	 * mVolume of -1 means no volume drag is in progress, so the next slide reads the current
	 * stream volume as its base. count, firClick and secClick hold the tap counter used in
	 * onTouch.
	 */
	private int mVolume = -1, mMaxVolume, count, firClick, secClick;

	/**
	 * Same -1 sentinel as mVolume, for window brightness; mMaxBrightness only scales 0..1
	 * brightness into the 0..10 overlay value.
	 */
	private float mBrightness = -1f;
	private int mMaxBrightness = 10;

	private TextView video_file_type_name = null;
	private VerticalProgressBar video_verticalProgress = null;
	private ImageView video_value_type = null;
	private TextView video_value = null;
	private TextView video_used_time = null;
	private SeekBar video_seekbar = null;
	private TextView video_duration = null, video_load_tip = null;
	private ProgressBar loading_bar = null;
	private LoadingDialog loadingDialog = null;

	private Integer from;

	private final int FAST_REWIND_TIME = 5000;
	private SurfaceView surView;
	private ImageView play_pause = null;
	private LinearLayout topLt = null;
	private RelativeLayout relativeLt = null;
	private LinearLayout bottomLt = null;
	private MyINoticeListener myINoticeListener = null;
	private VideoPlayNoticeDialog playVideoDialog = null;
	private long validStartTime = 0l, validEndTime = 0l;

	/**
	 * Answers the non-cancelable notice shown on non-Wi-Fi networks: confirm streams the video,
	 * cancel closes the screen.
	 */
	private class MyINoticeListener implements ConfirmDialogListener {

		@Override
		public void onClickCancel() {
			finish();
		}

		@Override
		public void onClickConfirm() {
			playVideo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen is set before setContentView so the layout is sized without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		startTime = System.currentTimeMillis();

		wm = this.getWindowManager();
		// Screen size is used by the gesture listener to split the screen into zones and to scale
		// drag distance; onConfigurationChanged refreshes it.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		loadingDialog = new LoadingDialog(this);
		// Without a valid login the token stays an empty string and is reported that way.
		if (LoginAction.getInstance().isLoginValid(this, null))
			this.token = LoginAction.getInstance().getToken(this);
		this.deviceId = PhoneUtil.getDeviceIdOrAndroidId(this);

		Intent mIntent = getIntent();

		adInfoModel = (LocalAdInfoModel) mIntent.getSerializableExtra("obj");

		// Without an ad model there is nothing to play, and the early return keeps the rest of
		// setup from dereferencing null.
		if (adInfoModel == null) {
			finish();
			return;
		}

		// from defaults to -1 when the caller sent no source; it is only forwarded to the click
		// report.
		from = mIntent.getIntExtra("from", -1);
		adId = adInfoModel.getAdId();
		videoName = adInfoModel.getAdTitle();
		// This remote URL is replaced by the local path in message 1 when a downloaded file
		// exists.
		this.url = UrlUtil.decodeUrl(adInfoModel.getDetailUrl());
		Logger.logInfo(TAG, " 111 ================ url: " + url);
		myINoticeListener = new MyINoticeListener();
		playVideoDialog = new VideoPlayNoticeDialog(VideoActivity1.this, myINoticeListener);

		// initView shows the loading dialog and registers the surface callback, which later starts
		// source selection.
		initView();

		mGestureDetector = new GestureDetector(this, new MyGestureListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MyThread notices this after its current one-second sleep and stops posting 202.
		seekFlag = false;
		if (this.mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (this.loading_bar != null) {
			this.loading_bar.setVisibility(View.GONE);
		}

		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}

		if (isNormalPlay) {
			validEndTime = System.currentTimeMillis();
			// Example: prepared at 10 000 ms and destroyed at 10 800 ms gives 800 < 1000, so the
			// play is not counted.
			if ((validEndTime - validStartTime) < 1000l) {
				this.isNormalPlay = false;
			}
		}
		validStartTime = 0l;
		validEndTime = 0l;

		Logger.logInfo(TAG, "=========== " + this.isNormalPlay + " / ad_id: " + this.adId);
		// A click is reported only after a counted play, for a positive ad id and a non-empty
		// source.
		if (isNormalPlay && adId > 0 && !TextUtils.isEmpty(this.url)) {
			StatsReporter.getInstance().reportAdClick(this, this.adId, token, this.deviceId, this.from,
					this.startTime);
		}
	}

	private void initView() {

		topLt = (LinearLayout) findViewById(R.id.topLt);
		relativeLt = (RelativeLayout) findViewById(R.id.relativeLt);
		bottomLt = (LinearLayout) findViewById(R.id.bottomLt);

		findViewById(R.id.back).setOnClickListener(this);

		video_file_type_name = (TextView) findViewById(R.id.video_file_type_name);
		surView = (SurfaceView) findViewById(R.id.videoView);
		this.surView.setBackgroundColor(getResources().getColor(R.color.colorVideoBackground));
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);

		video_verticalProgress = (VerticalProgressBar) findViewById(R.id.video_verticalProgress);
		video_value_type = (ImageView) findViewById(R.id.video_value_type);
		video_value = (TextView) findViewById(R.id.video_value);
		video_load_tip = (TextView) findViewById(R.id.video_load_tip);
		video_used_time = (TextView) findViewById(R.id.video_used_time);
		video_seekbar = (SeekBar) findViewById(R.id.video_seekbar);
		video_duration = (TextView) findViewById(R.id.video_duration);
		play_pause = (ImageView) findViewById(R.id.video_play_pause);

		// The spinner stays until onPrepared hides it.
		if (!loading_bar.isShown()) {
			loading_bar.setVisibility(View.VISIBLE);
		}

		if (loadingDialog != null) {
			this.loadingDialog.show();
		}

		initHolderView();
		this.surView.setOnTouchListener(this);
		this.play_pause.setOnClickListener(this);
		this.video_file_type_name.setText(this.videoName);
	}

	private void initHolderView() {
		surHolder = this.surView.getHolder();
		// Registering here makes surfaceCreated fire once the surface exists, which is what starts
		// playback.
		surHolder.addCallback(this);
		// 指定MediaPlayer播放的时候需要SurfaceHolder
		surHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The seek bar works in milliseconds because onPrepared sets its max to the duration in
		// ms.
		this.video_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				currentPosition = seekBar.getProgress();
				int bufferpos = seekBar.getSecondaryProgress();
				// Secondary progress marks the buffered position; seeking past it shows the
				// loading dialog.
				if (currentPosition > bufferpos) {
					if (loadingDialog != null)
						loadingDialog.show();
				}
				// seekTo takes milliseconds, matching the bar's scale.
				mediaPlayer.seekTo(currentPosition);
				// Pending dismissals are dropped first so only one 200 is queued.
				handler.removeMessages(200);
				handler.sendEmptyMessage(200);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The 200 ms delay lets the surface settle before message 1 chooses the source and
		// attaches the player to the holder.
		handler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void playVideo() {

		try {
			// The dialog shown during setup is closed before preparing; the spinner stays until
			// onPrepared.
			if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}

			// With an empty URL nothing is prepared and the screen stays on the spinner.
			if (!TextUtils.isEmpty(url)) {
				// A new surface plays the video again, so the player of the last one is let go.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// 设置播放的视频源
				mediaPlayer.setDataSource(url);

				// 将视频输出到surfaceview上
				mediaPlayer.setDisplay(surHolder);
				// 设置监听 缓冲监听 播放完成监听
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				// 错误监听

				mediaPlayer.setOnErrorListener(this);
				// STREAM_MUSIC is the same stream the volume drag changes, so the gesture controls
				// this video.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// 准备播放
				// A stream may take long to prepare, so that runs off the main thread and
				// onPrepared goes on once it is done.
				mediaPlayer.prepareAsync();

				// The thread posts 202 every second while seekFlag stays true, which keeps the
				// seek bar and elapsed time updated. One thread serves every player.
				if (myThread == null) {
					myThread = new MyThread();
					myThread.start();
				}
			}

		} catch (IllegalArgumentException e) {
			// Each failure clears isNormalPlay, so a screen that never played reports no click.
			Logger.logInfo(TAG, "playing video exception, IllegalArgumentException " + e.getMessage());
			this.isNormalPlay = false;
		} catch (IllegalStateException e) {
			Logger.logInfo(TAG, "playing video exception, IllegalStateException " + e.getMessage());
			this.isNormalPlay = false;
		} catch (IOException e) {
			Logger.logInfo(TAG, "playing video exception, IOException " + e.getMessage());
			this.isNormalPlay = false;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 获取视频文件的宽和高

		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();

		// Orientation follows the video's shape: 720x1280 is taller than wide and goes portrait,
		// while 1280x720 or a square video goes landscape.
		if (videoHeight > videoWidth) {
			// 当前的是竖屏
			// 设置为竖屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			// 设置为横屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// 通过下面的代码，拿到播放视频总时间总秒数
		int duration = mediaPlayer.getDuration();

		// duration单位为毫秒，转换为 分：秒
		video_seekbar.setMax(duration);
		// Example: 125 000 ms becomes 125 s, then 2 minutes and 5 seconds, shown as 02:05.
		duration = duration / 1000;

		int minutes = duration / 60;
		int seconds = duration % 60;
		String time = String.format("%02d:%02d", minutes, seconds);
		this.video_duration.setText(time);

		if (loading_bar != null) {
			this.loading_bar.setVisibility(View.GONE);
		}
		// The background colour set in initView would cover the video, so it is made transparent
		// before start.
		this.surView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mp.start();
		this.isNormalPlay = true;
		// Start of the counted play time that onDestroy checks against its 1 s minimum.
		validStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		this.bottomLt.setVisibility(View.GONE);

		// Returning false lets MediaPlayer go on to onCompletion, which finishes the screen.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		// Finishing leads to onDestroy, where the click report is decided.
		finish();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int progress) {
		currentPosition = this.video_seekbar.getProgress();
		// progress is a percentage of the whole file. Example: max 120 000 ms at 50% gives 60 000;
		// a position of 30 000 is already buffered, so the loading dialog is dismissed 2 s later.
		int bufferpos = this.video_seekbar.getMax() * progress / 100;
		if (currentPosition <= bufferpos) {
			if (this.loadingDialog != null) {
				handler.sendEmptyMessageDelayed(200, 2 * 1000);

			}
		}
	}

	/**
	 * Shared by the seek bar listener, onBufferingUpdate and message 202. It is usually in ms, but
	 * case 202 leaves seconds in it until the next update.
	 */
	private int currentPosition = 0;

	/**
	 * Built during construction on the main thread, so every message below runs there. Codes: 1
	 * picks the source, 200 dismisses loading, 300 and 301 show the volume or brightness overlay,
	 * 302 hides it, 201 toggles the bars, and 202 updates progress.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1 :
					if (adInfoModel != null) {
						NetworkType type = NetworkUtils.getNetworkType(VideoActivity1.this);
						String detailUrl = adInfoModel.getLocalDetailUrl();
						// A recorded local path is used only if the file is still on disk; the
						// load tip then marks local playback.
						if (!TextUtils.isEmpty(detailUrl)) {
							if (FileUtils.fileExists(detailUrl)) {
								video_load_tip.setVisibility(View.VISIBLE);
								url = UrlUtil.decodeUrl(detailUrl);
								playVideo();
							} else {
								// On Wi-Fi the video streams at once while DownLoadService saves
								// it; type 1 and the model are its inputs.
								if (type == NetworkType.NETWORK_TYPE_WIFI) {
									playVideo();
									Intent intent = new Intent(VideoActivity1.this, DownLoadService.class);
									intent.putExtra("obj", adInfoModel);
									intent.putExtra("type", 1);
									startService(intent);
								} else if (type == NetworkType.NETWORK_TYPE_UNKNOWN) {
									Toast.makeText(VideoActivity1.this, getString(R.string.network_error),
											Toast.LENGTH_SHORT).show();
									// Without a known network there is no way to stream, so the
									// screen closes after the toast.
									finish();
								} else {
									if (playVideoDialog != null) {
										playVideoDialog.setCanceledOnTouchOutside(false);
										playVideoDialog.setCancelable(false);
										// The notice cannot be dismissed by touch or back, so the
										// user must choose, and MyINoticeListener either plays or
										// finishes.
										playVideoDialog.show();
									}
								}
							}
						} else {
							// No local path was recorded, so the same network rules apply as for a
							// missing file.
							if (type == NetworkType.NETWORK_TYPE_WIFI) {
								playVideo();
								Intent intent = new Intent(VideoActivity1.this, DownLoadService.class);
								intent.putExtra("obj", adInfoModel);
								intent.putExtra("type", 1);
								startService(intent);
							} else if (type == NetworkType.NETWORK_TYPE_UNKNOWN) {
								Toast.makeText(VideoActivity1.this, getString(R.string.network_error),
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								if (playVideoDialog != null) {
									playVideoDialog.setCanceledOnTouchOutside(false);
									playVideoDialog.setCancelable(false);
									playVideoDialog.show();
								}
							}
						}
					}
					break;
				case 200 :
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				case 300 :
					relativeLt.setVisibility(View.VISIBLE);
					video_value_type.setImageResource(R.drawable.icon_video_voice);
					video_value.setText(String.valueOf((int) msg.obj));
					video_verticalProgress.setProgress((int) msg.obj);
					// The overlay hides 1 s after the last change; onScroll removes this pending
					// 302 so the overlay stays up while dragging.
					handler.sendEmptyMessageDelayed(302, 1000);
					break;
				case 301 :
					relativeLt.setVisibility(View.VISIBLE);

					video_value_type.setImageResource(R.drawable.icon_video_light);
					video_value.setText(String.valueOf((int) msg.obj));
					video_verticalProgress.setProgress((int) msg.obj);
					handler.sendEmptyMessageDelayed(302, 1000);
					break;
				case 302 :
					relativeLt.setVisibility(View.GONE);
					break;
				case 201 :
					if (isHide) {
						topLt.setVisibility(View.GONE);
						bottomLt.setVisibility(View.GONE);
						isHide = false;
					} else {
						topLt.setVisibility(View.VISIBLE);
						bottomLt.setVisibility(View.VISIBLE);
						isHide = true;
					}
					// Toggling the bars also closes any loading dialog still showing.
					handler.removeMessages(200);
					handler.sendEmptyMessage(200);
					break;
				case 202 :
					// With no player the last stored position is shown again. Example: 65 000 ms
					// sets the bar to 65 000 and shows 01:05.
					if (mediaPlayer != null)
						currentPosition = mediaPlayer.getCurrentPosition();
					video_seekbar.setProgress(currentPosition);
					currentPosition = currentPosition / 1000;
					int minutes = currentPosition / 60;
					int seconds = currentPosition % 60;
					String time = String.format("%02d:%02d", minutes, seconds);
					video_used_time.setText(time);
					break;

				default :
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the loading dialog through the handler, and the default key handling
			// then finishes the screen.
			if (this.loadingDialog != null) {
				handler.sendEmptyMessage(200);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Marks the bars as shown so the 201 posted 5 s later hides them.
			isHide = true;
			handler.sendEmptyMessageDelayed(201, 5000);
			while (seekFlag) {
				try {
					// 每秒发送一次消息
					sleep(1000);
					// Posting from this background thread hands the UI update to the main thread.
					handler.sendEmptyMessage(202);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				this.finish();
				break;

			case R.id.video_play_pause :
				// Pause and resume swap the button icon; isPlaying records which way the next tap
				// goes.
				if (isPlaying) {
					this.play_pause.setImageResource(R.drawable.icon_video_play);
					mediaPlayer.pause();
					isPlaying = false;
				} else {
					this.play_pause.setImageResource(R.drawable.icon_video_pause);
					mediaPlayer.start();
					isPlaying = true;
				}
				break;

			default :
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector reports the event handled, tap counting and gesture reset are skipped.
		if (mGestureDetector.onTouchEvent(event))
			return true;

		// 处理手势结束
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP :
				// Resetting the sentinels makes the next drag start from the current volume and
				// brightness.
				endGesture();
				break;
			// Two downs within 1000 ms count as a double tap; CountClear resets the counter 1 s
			// after the first tap.
			case MotionEvent.ACTION_DOWN :
				count++;
				if (count == 1) {
					new CountClear().start();
					firClick = (int) System.currentTimeMillis();
					// A single tap while the bars are shown hides them at once and clears the
					// counter, so it never counts toward a double tap.
					if (isHide) {
						count = 0;
						firClick = 0;
						secClick = 0;
						// 将handler中的消息也移除掉
						handler.removeMessages(201);
						handler.sendEmptyMessage(201);
					}
				} else if (count == 2) {
					secClick = (int) System.currentTimeMillis();
					// Example: taps at 0 and 400 ms give 400 < 1000, so the bars are shown and
					// hidden again 3 s later by message 201.
					if (secClick - firClick < 1000) {
						isHide = true;
					}
					if (isHide) {
						topLt.setVisibility(View.VISIBLE);
						bottomLt.setVisibility(View.VISIBLE);
						handler.removeMessages(201);
						handler.sendEmptyMessageDelayed(201, 3000);
					}

					count = 0;
					firClick = 0;
					secClick = 0;
				}
				break;

		}
		return true;
	}

	/**
	 * This waits off the main thread and resets the tap counter 1 s after the first tap.
	 */
	private class CountClear extends Thread {
		public void run() {
			try {
				sleep(1000);
				// The taps are counted on the main thread, so they are reset there too.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing on the main thread keeps these writes from mixing with onTouch.
						count = 0;
						firClick = 0;
						secClick = 0;
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	private class MyGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Zones use the x of the first touch: the right two fifths of the width control
			// volume, the left two fifths brightness, and the middle fifth does nothing.
			float startX = e1.getX(), startY = e1.getY();
			int currentY = (int) e2.getRawY();
			if (startX > width * 3.0 / 5)// 音量
			{
				handler.removeMessages(302);
				video_verticalProgress.setMax(mMaxVolume);
				// The drag is measured from the gesture start, not per event, so repeated onScroll
				// calls do not add up. Upward drags give a positive fraction of screen height.
				onVolumeSlide((startY - currentY) / height);
			}

			else if (startX < width * 2.0 / 5)// 亮度
			{
				handler.removeMessages(302);
				video_verticalProgress.setMax(mMaxBrightness);
				onBrightnessSlide((startY - currentY) / height);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
	}

	/**
	 * 滑动改变声音大小
	 */
	private void onVolumeSlide(float percent) {
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}
		// Example: base volume 5, max 15 and a drag of half the screen height give (int) 7.5 = 7,
		// so 12, which is then clamped to 0..15.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		// Flags of 0 change the volume without showing the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		Message msg = new Message();
		msg.what = 300;
		msg.obj = index;
		handler.sendMessage(msg);
	}

	/**
	 * 滑动改变亮度
	 */
	private void onBrightnessSlide(float percent) {
		if (mBrightness < 0) {
			// A value at or below zero, such as the system-default value, starts the drag from 0.5
			// instead.
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Example: base 0.5 plus a drag of 0.3 gives 0.8, shown as 8 out of 10; the result is kept
		// between 0.01 and 1.0.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		getWindow().setAttributes(lpa);
		int index = (int) (lpa.screenBrightness * mMaxBrightness);
		Message msg = new Message();
		msg.what = 301;
		msg.obj = index;
		handler.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After rotation the display size is read again so the gesture zones and the video size
		// follow the new orientation.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// 横屏和竖屏设置全屏
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			if (mediaPlayer.getVideoHeight() != 0) {
				// Landscape keeps the video's aspect by fitting height. Example: a 1280x720 video
				// with height 1080 gives width 1920.
				width = mediaPlayer.getVideoWidth() * height / mediaPlayer.getVideoHeight();
				surHolder.setFixedSize(width, height);
			}
			mediaPlayer.setDisplay(surHolder);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			if (mediaPlayer.getVideoWidth() != 0) {
				// Portrait fits width instead. Example: a 720x1280 video with width 1080 gives
				// height 1920.
				height = mediaPlayer.getVideoHeight() * width / mediaPlayer.getVideoWidth();
				surHolder.setFixedSize(width, height);
			}
			mediaPlayer.setDisplay(surHolder);
		}
	}
}
