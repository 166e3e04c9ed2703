/*
 * Plays an ad video full screen and reports a valid view when the activity closes. onCreate reads
 * the LocalAdInfoModel extra, finishing at once if it is absent. It decodes the server URL, builds
 * the mobile-data confirmation dialog and the player listener, then posts message 100 after 200
 * ms. The handler plays an already downloaded local file directly. Otherwise Wi-Fi streams the
 * video and starts DownLoadService, an unknown network shows a toast and finishes, and any other
 * network waits for the dialog. Player callbacks set isNormalPlay and validStartTime, and
 * onDestroy uses them to decide whether to call reportAdClick.
 */
package com.evdatix.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evdatix.shopping.R;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.network.StatsReporter;
import com.evdatix.shopping.dialog.VideoPlayNoticeDialog;
import com.evdatix.shopping.emun.NetworkType;
import com.evdatix.shopping.library.video.ZSVideoPlayer;
import com.evdatix.shopping.library.video.ZSVideoPlayerStandard;
import com.evdatix.shopping.listener.PlaybackListener;
import com.evdatix.shopping.listener.ConfirmDialogListener;
import com.evdatix.shopping.model.LocalAdInfoModel;
import com.evdatix.shopping.service.DownLoadService;
import com.evdatix.shopping.util.FileUtils;
import com.evdatix.shopping.util.Logger;
import com.evdatix.shopping.util.NetworkUtils;
import com.evdatix.shopping.util.PhoneUtil;
import com.evdatix.shopping.util.UrlUtil;

public class VideoActivity extends BaseActivity {

    private final String TAG = "VideoActivity";

    /**
     * Read from the intent in onCreate. The handler uses it for the local file path and passes it
     * to the download service.
     */
    private LocalAdInfoModel adInfoModel = null;
    private ZSVideoPlayerStandard surView = null;
    /**
     * Starts as the decoded server URL and is replaced by the decoded local path when that file
     * exists. playVideo does nothing while it is empty, and onDestroy uses it to clear saved
     * progress and as a reporting condition.
     */
    private String url = "";
    private String videoName = "";

    /**
     * Stays empty when the login is not valid, and is passed to the report either way.
     */
    private String token = "";
    private String deviceId = "";
    /**
     * Set in onCreate, so it also counts the 200 ms delay and any time spent on the dialog before
     * playback.
     */
    private long startTime = 0;
    /**
     * Set true by onStart and onComplete, and reset in onDestroy when playback lasted under one
     * second.
     */
    private boolean isNormalPlay = false; // 是否是正常播放，还是其他退出途径

    private int adId = 0;
    /**
     * -1 when the intent carries no "from" extra.
     */
    private Integer from;
    private MyVideoPlayerListener myVideoPlayerListener;


    private MyINoticeListener myINoticeListener = null;
    private VideoPlayNoticeDialog playVideoDialog = null;

    /**
     * Set only by the player's onStart callback and compared against validEndTime in onDestroy.
     */
    private long validStartTime = 0; // 有效起始时间

    private long validEndTime = 0; // 有效结束时间


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Posted once from onCreate with a 200 ms delay.
                case 100:

                    // onCreate finishes before posting when the model is null. The check still
                    // guards a message delivered in any other case.
                    if (adInfoModel != null) {
                        NetworkType networkType = NetworkUtils.getNetworkType(VideoActivity.this);

                        String filePath = adInfoModel.getLocalDetailUrl();

                        // 下面加入播放视频的逻辑
                        if (!TextUtils.isEmpty(filePath)) {
                            boolean hasDownloaded = FileUtils.fileExists(filePath);

                            // The decoded local path overwrites the server URL, so playback,
                            // saved-progress clearing and the report condition all use the local
                            // file from here on.
                            if (hasDownloaded) { //已经存在， 直接播放
                                surView.localTagView.setVisibility(View.VISIBLE);
                                url = UrlUtil.decodeUrl(filePath); //本地视频路径

                                Logger.logInfo(TAG, "======== url decode: " + url);

                                // direct play
                                playVideo();
                            } else {
                                surView.localTagView.setVisibility(View.INVISIBLE);
                                // Wi-Fi streams the server URL right away and, in parallel, hands
                                // the same model to DownLoadService so a later visit can find a
                                // local file.
                                if (networkType == NetworkType.NETWORK_TYPE_WIFI) {
                                    // wifi 直接播放
                                    playVideo();

                                    // download
                                    Intent it = new Intent(VideoActivity.this, DownLoadService.class);
                                    it.putExtra("obj", adInfoModel);
                                    it.putExtra("type", 1);
                                    startService(it);

                                } else if (networkType == NetworkType.NETWORK_TYPE_UNKNOWN) {
                                    //no network
                                    Toast.makeText(VideoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                    finish();

                                } else { //移动网络， 弹框提示用户 用户流量

                                    // On mobile data nothing plays until the user confirms. Making
                                    // the dialog non-cancelable leaves its two buttons as the only
                                    // way out: confirm plays and cancel finishes.
                                    if (playVideoDialog != null) {
                                        playVideoDialog.setCanceledOnTouchOutside(false);
                                        playVideoDialog.setCancelable(false);
                                        playVideoDialog.show();
                                    }
                                }
                            }

                        } else {
                            // With no local path recorded, the same three-way network choice
                            // applies without checking the disk.
                            surView.localTagView.setVisibility(View.INVISIBLE);

                            if (networkType == NetworkType.NETWORK_TYPE_WIFI) {
                                // wifi 直接播放
                                playVideo();

                                // download
                                Intent it = new Intent(VideoActivity.this, DownLoadService.class);
                                it.putExtra("obj", adInfoModel);
                                it.putExtra("type", 1);
                                startService(it);
                            } else if (networkType == NetworkType.NETWORK_TYPE_UNKNOWN) {
                                //no network
                                Toast.makeText(VideoActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                finish();
                            } else { //移动网络， 弹框提示用户 用户流量

                                if (playVideoDialog != null) {
                                    playVideoDialog.setCanceledOnTouchOutside(false);
                                    playVideoDialog.setCancelable(false);
                                    playVideoDialog.show();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    private void initView() {
        surView = (ZSVideoPlayerStandard) findViewById(R.id.videoView); // 主要是这个布局
        surView.setBackgroundColor(getResources().getColor(R.color.colorVideoBackground));

        surView.setZsVideoPlayerListener(myVideoPlayerListener);
    }

    private void playVideo() {
        // With an empty URL nothing is set up and the activity stays open with no playback.
        if (!TextUtils.isEmpty(url)) {

            surView.setUp(url, ZSVideoPlayer.SCREEN_NORMAL, videoName);
            surView.backButton.setImageResource(R.drawable.icon_back);  // 退出按钮
            surView.backButton.setVisibility(View.GONE); // 隐藏退出按钮，只能点击返回键退出当前Activity
            surView.startButton.setVisibility(View.GONE); // 播放按钮隐藏，专注点击事件处理
            surView.initControls();
            surView.setUiState(ZSVideoPlayer.STATE_ERROR);

            // to make video start automatically
            surView.startVideo();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before setContentView so the layout is first drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video1);

        // Created before initView, which registers it on the player. A null here would leave the
        // player without callbacks.
        myVideoPlayerListener = new MyVideoPlayerListener();

        startTime = System.currentTimeMillis(); // 记录从视频开始播放到关闭视频播放的时间

        // Passing null as the second argument; the token is fetched only when the login check
        // succeeds.
        if (LoginAction.getInstance().isLoginValid(this, null)) {
            // 拥有token时，结束时调用上报接口，统计视频播放时长、完成情况
            token = LoginAction.getInstance().getToken(this);
        }

        deviceId = PhoneUtil.getDeviceIdOrAndroidId(this);

        Intent intent = getIntent();
        adInfoModel = (LocalAdInfoModel) intent.getSerializableExtra("obj");

        if (adInfoModel == null) {
            finish();
            return;
        }

        from = intent.getIntExtra("from", -1);

        adId = adInfoModel.getAdId();
        videoName = adInfoModel.getAdTitle();
        url = UrlUtil.decodeUrl(adInfoModel.getDetailUrl()); // from server

        Logger.logInfo(TAG, " 111 ================ url: " + url);

        myINoticeListener = new MyINoticeListener();
        // Built before the delayed message is posted, so the mobile-data branch finds a non-null
        // dialog.
        playVideoDialog = new VideoPlayNoticeDialog(this, myINoticeListener);

        // init view
        initView();

        // send a msg to hander to play
        handler.sendEmptyMessageDelayed(100, 200);
    }

    @Override
    public void onBackPressed() {

        // The player returns true when it handled the back press itself. Only otherwise does the
        // activity close. It is asked once, since asking leaves full screen.
        boolean handled = ZSVideoPlayer.backPress();
        Logger.logInfo(TAG, "======== onBackPressed / " + handled);
        if (!handled) { // 正在执行全屏，执行全屏动作，否则执行返回关闭播放动作
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending play message, for example when the user leaves within the first 200 ms,
        // so playback cannot start after destruction.
        handler.removeMessages(100);
        ZSVideoPlayer.releaseAllVideos();
        // Uses the final url, which is the local path when a downloaded file was played.
        ZSVideoPlayer.clearSavedProgress(this, url);

        // Example: onStart at 10,000 ms and destroy at 10,600 ms gives 600 < 1000, so no report is
        // sent. If only onComplete fired, validStartTime is still 0 and the difference always
        // passes.
        if (isNormalPlay) {
            // 播放时间不足1s，视为没有正常播放
            validEndTime = System.currentTimeMillis();
            if ((validEndTime - validStartTime) < 1 * 1000) { //1s
                isNormalPlay = false;
            }
        }

        // A report also needs a positive ad id and a non-empty URL. A zero id from the model
        // suppresses it even after full playback.
        if (isNormalPlay && adId > 0) {
            if (!TextUtils.isEmpty(url)) {
                StatsReporter.getInstance().reportAdClick(VideoActivity.this, adId, token,
                        deviceId, from, startTime);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity also pauses the player through its static helper.
        ZSVideoPlayer.goOnPlayOnPause();
    }

    /**
     * Dialog callbacks: cancel closes the activity without playing, confirm starts playback with
     * the current url.
     */
    private class MyINoticeListener implements ConfirmDialogListener {

        @Override
        public void onClickCancel() {
            finish();
        }

        @Override
        public void onClickConfirm() {
            //直接播放
            playVideo();
        }
    }

    /**
     * Player callbacks that drive reporting. onStart marks the view valid and starts its clock.
     * onComplete finishes the activity, which runs onDestroy and its report. onError releases the
     * player and finishes without touching isNormalPlay.
     */
    private class MyVideoPlayerListener implements PlaybackListener {

        @Override
        public void onPause() {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onPause ");
        }

        @Override
        public void onStart() {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onStart ");

            //只有进入视频播放器，视频载入start时，才算有效的浏览
            validStartTime = System.currentTimeMillis();
            isNormalPlay = true;
        }

        @Override
        public void onPrepare() {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onPrepare ");
        }

        @Override
        public void onComplete() {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onComplete ");

            // Marks the view valid even if onStart never fired, so a completed play is reported.
            isNormalPlay = true;
            finish();
        }

        @Override
        public void onError(Exception e) {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onError: " + e.getMessage());

            // Released here before finishing, and onDestroy calls releaseAllVideos again.
            ZSVideoPlayer.releaseAllVideos();
            finish();
        }

        public void onStop() {
            Logger.logInfo(TAG, "======== MyVideoPlayerListener onStop ");
        }
    }

}
