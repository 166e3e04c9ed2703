/*
 * Splash screen that decides whether to show a launch ad before the main screen. onCreate skips
 * straight to MainActivity if the splash already ran in this process, drops stored ads from an
 * earlier day, then initData sends device info and asks for channel info. The handler receives the
 * steps in order: channel info (213) sets the countdown and, within sales time, requests ads; ads
 * (208) are synced to the database and the first is shown as an image or video with a countdown.
 * The countdown, the video's end and the fade animation each lead to startMainActivity, which
 * finishes this screen.
 */
package com.evdatix.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.evdatix.shopping.R;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.NetworkRequests;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.contant.AppCache;
import com.evdatix.shopping.contant.AppConstants;
import com.evdatix.shopping.emun.NetworkType;
import com.evdatix.shopping.model.AdInfoModel;
import com.evdatix.shopping.model.ChannelInfoModel;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.service.DownLoadService;
import com.evdatix.shopping.util.ChannelUtils;
import com.evdatix.shopping.util.FileUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.NetworkUtils;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.SharedPrefsUtil;
import com.evdatix.shopping.util.database.DatabaseManager;
import com.evdatix.shopping.widget.GlideImageTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = WelcomeActivity.class.getSimpleName();
	/**
	 * Source code passed to every report and to child pages as the "from" extra.
	 */
	private final Integer FROM = AppConstants.TYPE_0;
	
	/**
	 * Message code for one countdown tick; the other codes the handler checks are numeric
	 * literals.
	 */
	private final int TIMER_ACTION = 1;
	
	private Map<Object, Object> adMap = new HashMap<Object, Object>();
	
	private int adType = 0;
	/**
	 * Ad module position used to request, pick, fill and delete splash ads.
	 */
	private int position = 3;
	private String lang = "";
	private String token = "";
	private String deviceId = "";
	
	private AlphaAnimation start_anima;
	
	private View splashView;
	private GlideImageTarget target = null;
	private ImageView welcome_img = null;
	private VideoView welcome_video = null;
	private TextView welcome_tv = null;
	private TextView welcome_load_tip = null;
	private TextView welcome_close_voice = null;
	
	private MediaPlayer mediaPlayer = null;
	private boolean isNoVoice = false;
	private AudioManager audioManager = null;
	private int currentVolume = 0;
	private boolean isClick = false;
	
	private List<AdInfoModel> adInfos = new ArrayList<AdInfoModel>();
	private LinkedList<LocalAdInfoModel> localAdInfos = new LinkedList<LocalAdInfoModel>();
	/**
	 * Seconds shown before leaving; replaced by the channel's count time in case 213.
	 */
	private int countDown = 8;
	private String fmt = "";
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			/**
			 * 倒计时
			 */
			case TIMER_ACTION:
				// Each tick lowers then shows the count and re-posts itself a second later.
				// Example: starting at 3, the screen shows 3, then 2, 1 and 0, and at 0 the video
				// stops and MainActivity opens.
				countDown--;
				showCountDownTime();
				if (countDown <= 0) {
					if (welcome_video != null) {
						welcome_video.stopPlayback();
					}
					startMainActivity();
				} else {
					sendEmptyMessageDelayed(TIMER_ACTION, 1000l);
				}
				
				break;
			case 101:
				StatsReporter.getInstance().reportAccessLog(WelcomeActivity.this, FROM);
				break;
			case 102:
				StatsReporter.getInstance().reportAccessLog(WelcomeActivity.this, FROM);
				break;
			/**
			 * 获取渠道信息
			 */
			case 213:
				// The channel is looked up by this app's channel id: absent means insert, present
				// means update. An insert failure goes straight to the fade and skips the ad
				// request.
				ChannelInfoModel channelInfo = (ChannelInfoModel) msg.obj;
				
				/*-----------------DB Start------------------*/
				ChannelInfoModel channel = DatabaseManager.getInstance(WelcomeActivity.this).
						getChannelById(ChannelUtils.getChannel(WelcomeActivity.this));
				if (channel == null) {//DB中不存在渠道信息，则插入渠道信息
					boolean isOk = DatabaseManager.getInstance(WelcomeActivity.this).insertChannel(channelInfo);
					if (isOk) {
						countDown = channelInfo.getCountTime();
					} else {
						initAnimation();
						break;
					}
				} else {
					DatabaseManager.getInstance(WelcomeActivity.this).updateChannel(channelInfo);
					countDown = channelInfo.getCountTime();
				}
				/*-----------------DB End------------------*/
				
				if (ChannelUtils.isChannelInSalesTime(WelcomeActivity.this)) {//判断是否在可售时间段
					NetworkRequests.getInstance().loadBannerAds(WelcomeActivity.this, adType, position, lang, adInfos, handler);
				} else {
					initAnimation();
				}
				
				break;
			/**
			 * 获取广告
			 */
			case 208:
				// adInfos is the list handed to loadBannerAds in case 213; it is synced to the
				// database, the ads to display for this position are added to localAdInfos, and
				// fillAdList is called with them.
				DatabaseManager.getInstance(WelcomeActivity.this).syncAds(adInfos);
				
				localAdInfos.addAll(DatabaseManager.getInstance(WelcomeActivity.this).getDisplayAds(adInfos, position, 0));
				
				ChannelUtils.fillAdList(WelcomeActivity.this, adInfos, localAdInfos, 1, position);
				
				// Only the first ad decides the screen: type 1 image, 2 video, 3 fade; any other
				// type leaves the splash waiting. An empty list deletes this module's stored ads
				// and fades.
				if (localAdInfos.size() > 0) {
					LocalAdInfoModel localAdInfo = localAdInfos.get(0);
					int adType = localAdInfo.getAdType();
					
					if (adType == 1) {//图片广告
						imageAds(localAdInfo);
					} else if (adType == 2) {//视频广告
						videoAd(localAdInfo);
					} else if (adType == 3) {
						initAnimation();
					}
					
				} else {
					DatabaseManager.getInstance(WelcomeActivity.this).deleteAdsByModule(position);
					initAnimation();
				}
				
				break;
			// Codes 408 and 413 fall back to the fade animation.
			case 408:
				initAnimation();
				break;
			case 413:
				initAnimation();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 图片广告
	 * 
	 * @param localAdInfo
	 */
	private void imageAds(LocalAdInfoModel localAdInfo) {
		// The target is built once with the first ad's id and reused on later calls.
		if (target == null) {
			target = new GlideImageTarget(this, welcome_img, localAdInfo.getAdId(), token, deviceId, FROM);
		}
		
		// The app icon stands in while the image loads and if it fails.
		Glide.with(this).load(localAdInfo.getImageUrl()).placeholder(R.drawable.icon_open_app_icon).error(R.drawable.icon_open_app_icon).into(target);
		
		welcome_tv.setVisibility(View.VISIBLE);
		showCountDownTime();
		// The countdown starts at once, whether or not the image has arrived.
		handler.sendEmptyMessageDelayed(TIMER_ACTION, 1000l);
	}
	
	private void initAnimation() {
		// Fades over 1800 ms; the end callback opens MainActivity, so this animation is the
		// fallback exit of the splash.
		start_anima = new AlphaAnimation(0.8f, 2.0f);
		start_anima.setDuration(1800);
		splashView.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startMainActivity();
			}
		});
	}
	
	private void initData() {
		/*------------------ 上报设备信息 Start ---------------*/
		StatsReporter.getInstance().reportDeviceInfo(this, handler);
		/*------------------ 上报设备信息 End ---------------*/
		/*------------------ 请求渠道信息 Start -------------*/
		NetworkRequests.getInstance().loadChannel(this, ChannelUtils.getChannel(this), handler);
		/*------------------ 请求渠道信息 End ---------------*/
	}
	
	/**
	 * 打开网页
	 * 
	 * @param localAdInfoModel
	 */
	private void openWebview(LocalAdInfoModel localAdInfoModel) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("obj", localAdInfoModel);
		intent.putExtra("from", FROM);
		context.startActivity(intent);
		
		// Pending ticks are removed so the countdown cannot close the splash while the ad page is
		// open; onResume then moves on when the user returns, because isClick is set.
		handler.removeMessages(TIMER_ACTION);
	}
	
	/**
	 * 打开视频广告页
	 * 
	 * @param localAdInfoModel
	 */
	private void openVideoView(LocalAdInfoModel localAdInfoModel) {
		if (welcome_video != null) {
			welcome_video.stopPlayback();
		}
		
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("obj", localAdInfoModel);
		intent.putExtra("from", FROM);
		startActivity(intent);
		
		// As in openWebview, the countdown stops and onResume takes over via isClick.
		handler.removeMessages(TIMER_ACTION);
	}
	
	/**
	 * 播放启动页视频广告
	 */
	private void playAdVideo(final LocalAdInfoModel localAdInfoModel, boolean isLocal) {
		String videoUrl = "";
		
		if (isLocal) {
			videoUrl = localAdInfoModel.getLocalDetailUrl();
		} else {
			videoUrl = localAdInfoModel.getDetailUrl();
		}
		Logger.logInfo(TAG, "======== 启动页面视频广告 ： " + videoUrl);
		
		// The ad is marked as shown in the database; videoAd does the same before calling here.
		DatabaseManager.getInstance(this).updateAdShowState(localAdInfoModel.getAdId(), true);
		
		Uri uri = Uri.parse(videoUrl);
		welcome_video.setVisibility(View.VISIBLE);
		welcome_close_voice.setVisibility(View.VISIBLE);
		welcome_img.setVisibility(View.GONE);
		
		MediaController mediaController = new MediaController(this);
		// A hidden controller is attached, so no playback controls appear.
		mediaController.setVisibility(View.INVISIBLE);
		welcome_video.setMediaController(mediaController);
		welcome_video.setOnCompletionListener(new MyPlayerOnCompletionListener());
		welcome_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The player is kept so the mute button can reach it, and the view's background is
				// cleared once the first frame renders. The countdown and the show report start
				// only after preparing, so a slow stream delays both.
				mediaPlayer = mp;
				mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							welcome_video.setBackgroundColor(Color.TRANSPARENT);
						}
						return true;
					}
				});
				
				welcome_tv.setVisibility(View.VISIBLE);
				showCountDownTime();
				handler.sendEmptyMessageDelayed(TIMER_ACTION, 1000l);
				
				StatsReporter.getInstance().reportAdShow(WelcomeActivity.this, localAdInfoModel.getAdId(), token, PhoneUtil.getDeviceIdOrAndroidId(WelcomeActivity.this), FROM, System.currentTimeMillis());
				
				welcome_video.start();
			}
		});
		welcome_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On a playback error the image view returns and the splash fades out.
				welcome_video.setVisibility(View.GONE);
				welcome_tv.setVisibility(View.GONE);
				welcome_img.setVisibility(View.VISIBLE);
				
				initAnimation();
				
				// Returning true keeps VideoView from showing its own error dialog and then calling
				// the completion listener, which would open MainActivity a second time.
				return true;
			}
		});
		welcome_video.setVideoURI(uri);
	}
	
	private void videoAd(LocalAdInfoModel localAdInfo) {
		if (localAdInfo == null) {
			initAnimation();
		} else {
			// An ad with no detail url cannot play, so the splash fades.
			if (TextUtils.isEmpty(localAdInfo.getDetailUrl())) {
				initAnimation();
			} else {
				DatabaseManager.getInstance(context).updateAdShowState(localAdInfo.getAdId(), true);
				
				String path = localAdInfo.getLocalDetailUrl();
				// A downloaded copy plays locally. Otherwise the ad streams only on Wi-Fi, and
				// DownLoadService is given the ad with type 1; off Wi-Fi the splash fades out.
				if (!TextUtils.isEmpty(path)) {//本地广告地址不为空
					if (FileUtils.fileExists(path)) {//视频在本地已下载
						welcome_load_tip.setVisibility(View.VISIBLE);
						playAdVideo(localAdInfo, true);
					} else {
						if (NetworkUtils.getNetworkType(this) == NetworkType.NETWORK_TYPE_WIFI) {
							playAdVideo(localAdInfo, false);
							
							Intent intent = new Intent(this, DownLoadService.class);
							intent.putExtra("obj", localAdInfo);
							intent.putExtra("type", 1);
							startService(intent);
						} else {
							initAnimation();
						}
					}
				} else {
					if (NetworkUtils.getNetworkType(this) == NetworkType.NETWORK_TYPE_WIFI) {
						playAdVideo(localAdInfo, false);
						
						Intent intent = new Intent(this, DownLoadService.class);
						intent.putExtra("obj", localAdInfo);
						intent.putExtra("type", 1);
						startService(intent);
					} else {
						initAnimation();
					}
				}
			}
		}
	}
	
	/**
	 * 设置音频音量
	 */
	private void setVoiceVolume(float volume) {
		double param = 0.1;
		if (volume > 0) {
			param = -0.1;
		}
		int vo = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * param);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vo, 0);
	}
	
	/**
	 * 视频播放完成监听回调
	 */
	private class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer player) {
			startMainActivity();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A matching pid means the splash already ran in this process, so it goes straight on
		// without showing ads again.
		if (android.os.Process.myPid() == AppCache.splashPid) {
			startMainActivity();
		} else {
			AppCache.splashPid = android.os.Process.myPid();
			splashView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null);
			setContentView(splashView);
			
			try {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				Logger.logInfo(TAG, "================ currentVolume: " + currentVolume);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			lang = getString(R.string.language_value);
			fmt = getString(R.string.ad_count_down_time);
			
			welcome_img = (ImageView) findViewById(R.id.welcome_img);
			welcome_video = (VideoView) findViewById(R.id.welcome_video);
			welcome_load_tip = (TextView) findViewById(R.id.welcome_load_tip);
			welcome_close_voice = (TextView) findViewById(R.id.welcome_close_voice);
			welcome_tv = (TextView) findViewById(R.id.welcome_tv);
			
			findViewById(R.id.welcome_click).setOnClickListener(this);
			welcome_close_voice.setOnClickListener(this);
			
			if (LoginAction.getInstance().isLoginValid(this, null)) {
				token = LoginAction.getInstance().getToken(this);
			}
			
			deviceId = PhoneUtil.getDeviceIdOrAndroidId(this);
			
			try {
				Object adObject = SharedPrefsUtil.readAdObject(this);
				if (adObject != null && adObject instanceof Map) {
					adMap = (Map<Object, Object>) adObject;
					Logger.logInfo(TAG, "=========== share ad map: " + adMap);
					
					Object obj = adMap.get("star_ad_day");
					if (obj != null) {
						// Today is formatted and parsed back so its time of day drops out; a
						// stored day equal to today compares equal and keeps the ads, while any
						// earlier day clears the prefs file, the map and every ad in the database.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date day1 = sdf.parse((String) obj);
						Date day2 = sdf.parse(sdf.format(new Date()));
						if (day1.getTime() < day2.getTime()) {//广告不是今天的
							
							SharedPrefsUtil.deleteAdFile(this);
							adMap.clear();
							DatabaseManager.getInstance(this).deleteAllAds();
						}
					}
				}
				
			} catch (ParseException e) {
				// A bad stored day is only logged; initData still runs.
				Logger.logInfo(TAG, e.getMessage());
			}
			
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (welcome_video != null && welcome_video.isPlaying()) {
			welcome_video.stopPlayback();
		}
		
		// Pending ad and tick messages are dropped so none runs after the screen is destroyed.
		handler.removeMessages(208);
		handler.removeMessages(408);
		handler.removeMessages(TIMER_ACTION);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isClick is set when an ad page was opened; coming back from it moves on to MainActivity.
		if (isClick) {
			startMainActivity();
		}
	}
	
	private void startMainActivity() {
		// Removing pending messages first keeps a late tick or ad result from acting after the
		// screen has finished.
		handler.removeMessages(208);
		handler.removeMessages(408);
		handler.removeMessages(TIMER_ACTION);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void showCountDownTime() {
		// fmt comes from resources and takes the countdown number as its one argument.
		welcome_tv.setText(String.format(fmt, countDown));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_click:
			
			if (localAdInfos.size() > 0) {
				// Setting the count to 1 makes the next tick end the splash; this matters for the
				// apk case, which keeps the timer running.
				countDown = 1;
				
				LocalAdInfoModel localAdInfo = localAdInfos.get(0);
				int adType = localAdInfo.getAdType();
				
				if (adType == 1) {//图片广告
					switch (localAdInfo.getContentType()) {
					case 0://网址
						isClick = true;
						openWebview(localAdInfo);
						break;
					// Content type 1 hands the ad to DownLoadService with no type extra and leaves
					// isClick unset, so the splash closes on the next tick.
					case 1:
						Logger.logInfo(TAG, "============== apk");
						Intent intent = new Intent(this, DownLoadService.class);
						intent.putExtra("obj", localAdInfo);
						startService(intent);
						break;
					case 2:
						isClick = true;
						openWebview(localAdInfo);
						break;
					default:
						break;
					}
				} else if (adType == 2) {//视频广告
					isClick = true;
					openVideoView(localAdInfo);
				}
			}
			
			break;
		case R.id.welcome_close_voice:
			// Muting works only after the video is prepared; it silences this player alone and
			// changes the label text.
			if (mediaPlayer != null) {
				if (!isNoVoice) {
					mediaPlayer.setVolume(0, 0);
					welcome_close_voice.setText("声音已关闭");
				} else {
					if (audioManager == null) {
						
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
