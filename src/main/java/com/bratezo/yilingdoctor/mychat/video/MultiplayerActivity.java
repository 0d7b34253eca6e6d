/*
 * Runs a multi-party video call with four tiles: the local camera and the first three remote users
 * in the room. onCreate registers this activity for AnyChat events, enters the room from the
 * ROOMID extra and starts two timers; the handler turns their messages into a status poll every
 * 100 ms and a call-time title every second. Room joins, leaves and the online-user list refill
 * userIds and call openCameraVideo, which starts the streams and clears the per-tile opened flags.
 * CheckVideoStatus then binds each flagged tile to its surface once that stream reports a frame
 * size. XMPP video messages mute, hide, restore or close parts of the call, tapping a tile swaps
 * it into the large slot through adjustLocalVideo, and onDestroy stops all streams before leaving
 * the room and logging out.
 */
package com.bratezo.yilingdoctor.mychat.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.umeng.analytics.MobclickAgent;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.framework.ui.dialog.AlertDialogBuilder;
import com.bratezo.yilingdoctor.framework.ui.toast.CustomToast;
import com.bratezo.yilingdoctor.framework.util.DebugLog;
import com.bratezo.yilingdoctor.main.MainActivity;
import com.bratezo.yilingdoctor.mychat.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 多人视频
 */
public class MultiplayerActivity extends MyBaseActivity implements View.OnClickListener,
        AnyChatBaseEvent, AnyChatVideoCallEvent, AnyChatUserInfoEvent {

    private static final String TAG = "MultiplayerActivity";

    @ViewInject(id = R.id.my_multiPlayer)
    private SurfaceView surface_my;//自己视频
    @ViewInject(id = R.id.other1_multiPlayer)
    private SurfaceView surface_other1;//其他1人视频
    @ViewInject(id = R.id.other2_multiPlayer)
    private SurfaceView surface_other2;//其他人2视频
    @ViewInject(id = R.id.other3_multiPlayer)
    private SurfaceView surface_other3;//其他人3视频
    @ViewInject(id = R.id.content_title)
    private TextView text_title;
    @ViewInject(id = R.id.back_title)
    private ImageView btn_back;//挂断按钮
    @ViewInject(id = R.id.img_switch)
    private ImageView btn_switch;
    /**
     * Room entered in initView from the ROOMID extra (0 when the extra is absent) and left again
     * in onDestroy.
     */
    private int roomId;
    /**
     * Remote ids for the three remote tiles, read from userIds positions 0, 1 and 2 in initView
     * and again on every status poll; each stays 0 until a user occupies that position.
     */
    private int other1UserId;//其他会议人员userid
    private int other2UserId;//其他会议人员userid
    private int other3UserId;//其他会议人员userid

    public final static String ROOMID = "ROOMID";
    public static final int PROGRESSBAR_HEIGHT = 5;// 进度条占用本地视频的高度 
    private ConfigEntity configEntity;
    /**
     * Seconds shown in the title bar; the handler shows the current value and then increments it
     * on each MSG_TIMEUPDATE.
     */
    private int videocallSeconds = 0;
    private Timer mTimerCheckAv;//判断视频流打开状态
    /**
     * Used by both timer setups; after onCreate it holds the time-display task because
     * initTimerShowTime runs second.
     */
    private TimerTask mTimerTask;
    private Timer mTimerShowVideoTime;//会话时间
    private Handler mHandler;
    /**
     * A false flag means that tile still has to be attached to its surface: CheckVideoStatus polls
     * these flags and sets one back to true once that stream has a frame size. Any code that
     * (re)opens a camera clears the matching flag so the tile is rebound.
     */
    private boolean bSelfVideoOpened = true;//自己视频是否打开
    private boolean bOther1VideoOpened = true;//其他人视频是否打开
    private boolean bOther2VideoOpened = true;//其他人视频是否打开
    private boolean bOther3VideoOpened = true;//其他人视频是否打开
    public static final int MSG_CHECKAV = 1;
    public static final int MSG_TIMEUPDATE = 2;
    /**
     * Created once in initSdk and used by every callback, the timers' work and teardown.
     */
    private AnyChatCoreSDK anychat;
    /**
     * Connection-state dialog created in OnAnyChatLinkCloseMessage; dismissed on reconnect or in
     * onDestroy.
     */
    private Dialog dialog;
    /**
     * Login-name lists from the intent; they are matched with a substring contains test, and a
     * null list matches no name.
     */
    private String multiVideoYingShengList = null;
    private String multiVideoJingyingList = null;
    /**
     * Local login name from shared preferences, compared with the names in XMPP messages and in
     * the intent lists.
     */
    private String userName;

    /**
     * Layout modes for adjustLocalVideo; each names the tile that takes the large square slot.
     */
    private static final int OTHER1_TOP = 1;
    private static final int MY_TOP = 2;
    static final int OTHER2_TOP = 3;
    private static final int OTHER3_TOP = 4;
    /**
     * Remote user ids in join order. The index decides the tile (0 to other1, 1 to other2, 2 to
     * other3), and entries past index 2 get no tile.
     */
    private List<Integer> userIds = new ArrayList<Integer>();
    /**
     * Measured title-bar height in pixels, subtracted from the small-tile height in
     * adjustLocalVideo.
     */
    private int titleHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer);
        MyApplication.getInstance().addActivity(this);

        // initSdk must run before initView, because initView enters the room and queries online
        // users through the anychat instance.
        initSdk();
        initView();

        // Built after initView but before the timers, because both timer tasks post to it; it is
        // created on the main thread, so messages run there and may touch the views.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CHECKAV:
                        CheckVideoStatus();
                        break;
                    case MSG_TIMEUPDATE:
                        // Shows the count and then increments it, so the first tick, 100 ms after
                        // start, shows 0 seconds.
                        text_title.setText(BaseMethod
                                .getTimeShowString(videocallSeconds++));
                        break;
                }
            }
        };

        // The status poll first runs after 1000 ms and then every 100 ms; the clock first runs
        // after 100 ms and then every second.
        initTimerCheckAv();
        initTimerShowTime();
    }

    /**
     * Reuses an existing SDK object, registers this activity for base, video-call and user-info
     * events, and gives the sensor and camera helpers this activity as context.
     */
    private void initSdk() {
        if (anychat == null) {
            anychat = new AnyChatCoreSDK();
        }
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
        anychat.SetUserInfoEvent(this);
        anychat.mSensorHelper.InitSensor(this);
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
    }

    private void initView() {
        SharedPreferences share = getSharedPreferences("SP_userInfo",
                Context.MODE_PRIVATE);
        // Falls back to an empty name when no login name was stored.
        userName = share.getString("userInfo_loginname", "");

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
        // Measures the title bar with unspecified specs, so its height is known before the first
        // layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        titleHeight = layout.getMeasuredHeight();

        Intent intent = getIntent();
        roomId = intent.getIntExtra(ROOMID, 0);
        multiVideoYingShengList = intent
                .getStringExtra("multiVideoYingShengList");
        multiVideoJingyingList = intent
                .getStringExtra("multiVideoJingyingList");

        // Enters with an empty password; the enter-room and online-user callbacks later open the
        // local and remote streams.
        anychat.EnterRoom(roomId, "");

        surface_other1.setOnClickListener(this);
        surface_other2.setOnClickListener(this);
        surface_other3.setOnClickListener(this);
        surface_my.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_switch.setOnClickListener(this);

        surface_other1.setTag(other1UserId);
        surface_other2.setTag(other2UserId);
        surface_other3.setTag(other3UserId);

        configEntity = ConfigService.LoadConfig(this);

        // Places all four surfaces above the activity window, so the video is not drawn behind the
        // window content.
        surface_other1.setZOrderOnTop(true);
        surface_other2.setZOrderOnTop(true);
        surface_other3.setZOrderOnTop(true);
        surface_my.setZOrderOnTop(true);
        // Fills userIds from the users already online and starts their streams, so the id
        // assignments below have data to read.
        openCameraVideo();
        // 视频采集驱动为Java时由camera helper接管本地视频
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            surface_my.getHolder().addCallback(
                    AnyChatCoreSDK.mCameraHelper);
            Log.i("ANYCHAT", "VIDEOCAPTRUE---JAVA");
        }
        // When option 83 is 5, the SDK's video helper draws remote video, so each occupied tile is
        // bound here at once; otherwise CheckVideoStatus binds it later through SetVideoPos.
        if (userIds.size() >= 1) {
            other1UserId = userIds.get(0);
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                .bindVideo(surface_other1.getHolder()),
                        other1UserId);
            }
        }
        if (userIds.size() >= 2) {
            other2UserId = userIds.get(1);
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                .bindVideo(surface_other2.getHolder()),
                        other2UserId);
            }
        }
        if (userIds.size() >= 3) {
            other3UserId = userIds.get(2);
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                .bindVideo(surface_other3.getHolder()),
                        other3UserId);
            }
        }

        surface_my.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }

                });

        // With more than one camera the switch button is shown and the front camera is selected.
        // In the Java capture path the helper picks it by facing; otherwise the first device whose
        // name contains Front is selected, and the current device stays if no name matches.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                btn_switch.setVisibility(View.VISIBLE);
                AnyChatCoreSDK.mCameraHelper
                        .SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
            }
        } else {
            String[] strVideoCaptures = anychat.EnumVideoCapture();
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                btn_switch.setVisibility(View.VISIBLE);
                for (String strDevices : strVideoCaptures) {
                    if (strDevices.indexOf("Front") >= 0) {
                        anychat.SelectVideoCapture(strDevices);
                        break;
                    }
                }
            }
        }
        // other1 starts in the large slot, so it ignores taps, matching what the other1 case in
        // onClick sets.
        surface_other1.setClickable(false);
        adjustLocalVideo(OTHER1_TOP);
    }

    @Override
    protected void getXMPPMessage(Bundle data) {
        super.getXMPPMessage(data);
        // The bundle must carry a type string, since equals is called on it; only messages of the
        // smack video type are handled.
        String type = data.getString("type");
        String msg = data.getString("msg");
        if (type.equals(org.jivesoftware.smack.packet.Message.Type.video.toString())) {
            // This message closes the call screen directly, without the confirmation dialog that
            // onBackPressed shows.
            if ("multiVideoGuaDuan".equals(msg)) {
                finish();
            } else if ("multiVideoYingSheng".equals(msg)) {
                String multiVideoYsSpDaTingName = data
                        .getString("multiVideoYsSpDaTingName");
                if (multiVideoYsSpDaTingName.equals(userName)) {
                    anychat.UserSpeakControl(-1, 0);
                    bSelfVideoOpened = false;
                } else {
                    int multiVideoYsSpDaTingId = data.getInt("multiVideoYsSpDaTingId");
                    // Maps the user's index in userIds to its tile; ids past index 2 have no tile
                    // and change nothing.
                    for (int i = 0; i < userIds.size(); i++) {
                        if (multiVideoYsSpDaTingId == userIds.get(i)) {
                            switch (i) {
                                case 0:
                                    surface_other1.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    surface_other2.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    surface_other3.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    }
                }
            } else if ("multiVideoJINGYING".equals(msg)) {
                // Acts only when the local user is named: the camera control is sent with 1 and
                // speech is turned off, and the local tile is queued for rebinding.
                String multiVideoJySpDaTingName = data
                        .getString("multiVideoJySpDaTingName");
                if (multiVideoJySpDaTingName.equals(userName)) {
                    anychat.UserCameraControl(-1, 1);
                    anychat.UserSpeakControl(-1, 0);
                    bSelfVideoOpened = false;

                }
            } else if ("multiVideoHuiFu".equals(msg)) {
                // For the local user, camera and speech are both turned back on. For another user,
                // the matching tile is shown again and its flag cleared, so the next status poll
                // rebinds its stream.
                String multiVideoHuiFuLoginName = data
                        .getString("multiVideoHuiFuLoginName");
                if (multiVideoHuiFuLoginName.equals(userName)) {
                    anychat.UserCameraControl(-1, 1);
                    anychat.UserSpeakControl(-1, 1);
                    bSelfVideoOpened = false;
                } else {
                    int multiVideoHuiFuId = data.getInt("multiVideoHuiFuId");
                    for (int i = 0; i < userIds.size(); i++) {
                        if (multiVideoHuiFuId == userIds.get(i)) {
                            switch (i) {
                                case 0:
                                    bOther1VideoOpened = false;
                                    surface_other1.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    bOther2VideoOpened = false;
                                    surface_other2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    bOther3VideoOpened = false;
                                    surface_other3.setVisibility(View.VISIBLE);
                                    break;
                            }

                        }

                    }

                }
            } else if ("multiVideoOutRoom".equals(msg)) {
                // Matched by login name through GetUserName, not by id. If the local user is named
                // the screen closes; otherwise the matching user's tile is hidden.
                String multiVideoOutRoomLoginName = data
                        .getString("multiVideoOutRoomLoginName");
                if (multiVideoOutRoomLoginName.equals(userName)) {
                    finish();
                } else {
                    for (int i = 0; i < userIds.size(); i++) {
                        String name = anychat.GetUserName(userIds.get(i));
                        if (multiVideoOutRoomLoginName.equals(name)) {
                            switch (i) {
                                case 0:
                                    surface_other1.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    surface_other2.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    surface_other3.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }

                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case makes the tapped tile large and unclickable and the rest clickable.
            case R.id.other1_multiPlayer:// 点击最大化其他人1视频
                surface_my.setClickable(true);
                surface_other1.setClickable(false);
                surface_other2.setClickable(true);
                surface_other3.setClickable(true);
                adjustLocalVideo(OTHER1_TOP);
                break;
            case R.id.my_multiPlayer:// 点击最大化自己视频
                surface_my.setClickable(false);
                surface_other1.setClickable(true);
                surface_other2.setClickable(true);
                surface_other3.setClickable(true);
                adjustLocalVideo(MY_TOP);
                break;
            case R.id.other2_multiPlayer:// 点击最大化其他人2视频
                surface_my.setClickable(true);
                surface_other1.setClickable(true);
                surface_other2.setClickable(false);
                surface_other3.setClickable(true);
                adjustLocalVideo(OTHER2_TOP);
                break;
            case R.id.other3_multiPlayer:// 点击最大化其他人3视频
                surface_my.setClickable(true);
                surface_other1.setClickable(true);
                surface_other2.setClickable(true);
                surface_other3.setClickable(false);
                adjustLocalVideo(OTHER3_TOP);
                break;
            case R.id.back_title://挂断电话
                onBackPressed();
                break;
            case R.id.img_switch:
                //切换摄像头
                if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
                    AnyChatCoreSDK.mCameraHelper.SwitchCamera();
                } else {
                    String[] strVideoCaptures = anychat.EnumVideoCapture();
                    String curVideoCapture = anychat.GetCurVideoCapture();
                    // The switch button is made visible in initView only when this enumeration
                    // returned more than one device.
                    for (int i = 0; i < strVideoCaptures.length; i++) {
                        if (!curVideoCapture.equals(strVideoCaptures[i])) {
                            // 先关闭当前

                            anychat.UserCameraControl(-1, 0);
                            anychat.SelectVideoCapture(strVideoCaptures[i]);
                            // 再打开新的
                            anychat.UserCameraControl(-1, 1);
                            // Cleared so the next status poll rebinds the local surface to the
                            // reopened camera.
                            bSelfVideoOpened = false;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据点击的窗口，调整各视频窗口的大小与位置
     *
     * @param type
     */
    public void adjustLocalVideo(int type) {
        // The large tile is a square as wide as the screen at the top; the three small tiles share
        // one row beneath it, each a third of the screen wide.
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        float smallWidth = dMetrics.widthPixels / 3.0f;
        // Worked example: on a 1080 x 1920 screen with a 72 px status bar and a 144 px title,
        // smallWidth is 360, bigHeight is 1080 and smallHeight is 1920 - 1080 - 72 - 144 - 10 =
        // 614.
        float smallHeight = dMetrics.heightPixels - dMetrics.widthPixels * 1.0f - getStatusHeight()-titleHeight - 10.0f;
        float bigWidth = dMetrics.widthPixels;
        float bigHeight = dMetrics.widthPixels * 1.0f;

        // The small row starts 10 px below the square; the same 10 px is taken off smallHeight, so
        // the row ends at the bottom of the usable area (1090 + 614 = 1704 in the example).
        float smallMarginTop = dMetrics.widthPixels * 1.0f + 10.0f;

        // Parameter numbering differs from the view names: params1 is other1, params2 is the local
        // surface, params3 is other2 and params4 is other3.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) surface_other1
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) surface_my
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) surface_other2
                .getLayoutParams();

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) surface_other3
                .getLayoutParams();

        // In each case the chosen tile gets the square at margin 0, and the others take left
        // margins 0, smallWidth and 2 * smallWidth (0, 360 and 720 in the example). Their order
        // along the row therefore depends on which tile is large.
        switch (type) {
            case OTHER1_TOP:
                // 点击other1,other1全屏，self和other2位置随着改变
                layoutParams1.width = (int) bigWidth;
                layoutParams1.height = (int) bigHeight;
                layoutParams1.setMargins(0, 0, 0, 0);

                layoutParams2.width = (int) smallWidth;
                layoutParams2.height = (int) smallHeight;
                layoutParams2.setMargins(0, (int) smallMarginTop, 0, 0);

                layoutParams3.width = (int) smallWidth;
                layoutParams3.height = (int) smallHeight;
                layoutParams3.setMargins((int) smallWidth, (int) smallMarginTop, 0, 0);

                layoutParams4.width = (int) smallWidth;
                layoutParams4.height = (int) smallHeight;
                layoutParams4.setMargins((int) (2 * smallWidth),
                        (int) smallMarginTop, 0, 0);
                break;
            case MY_TOP:
                // 点击self,self全屏，other1和other2位置随着改变
                layoutParams2.width = (int) bigWidth;
                layoutParams2.height = (int) bigHeight;
                layoutParams2.setMargins(0, 0, 0, 0);

                layoutParams1.width = (int) smallWidth;
                layoutParams1.height = (int) smallHeight;
                layoutParams1.setMargins(0, (int) smallMarginTop, (int) (2 * smallWidth), 0);

                layoutParams3.width = (int) smallWidth;
                layoutParams3.height = (int) smallHeight;
                layoutParams3.setMargins((int) smallWidth, (int) smallMarginTop, 0, 0);


                layoutParams4.width = (int) smallWidth;
                layoutParams4.height = (int) smallHeight;
                layoutParams4.setMargins((int) (2 * smallWidth),
                        (int) smallMarginTop, 0, 0);
                break;
            case OTHER2_TOP:
                // 点击other2,other2全屏，self和other1位置随着改变
                layoutParams3.width = (int) bigWidth;
                layoutParams3.height = (int) bigHeight;
                layoutParams3.setMargins(0, 0, 0, 0);

                layoutParams2.width = (int) smallWidth;
                layoutParams2.height = (int) smallHeight;
                layoutParams2.setMargins(0, (int) smallMarginTop, 0, 0);

                layoutParams1.width = (int) smallWidth;
                layoutParams1.height = (int) smallHeight;
                layoutParams1.setMargins((int) smallWidth, (int) smallMarginTop, (int) smallWidth, 0);


                layoutParams4.width = (int) smallWidth;
                layoutParams4.height = (int) smallHeight;
                layoutParams4.setMargins((int) (2 * smallWidth),
                        (int) smallMarginTop, 0, 0);
                break;
            case OTHER3_TOP:
                // 点击other3,other3全屏，self和other1位置随着改变
                layoutParams4.width = (int) bigWidth;
                layoutParams4.height = (int) bigHeight;
                layoutParams4.setMargins(0, 0, 0, 0);

                layoutParams2.width = (int) smallWidth;
                layoutParams2.height = (int) smallHeight;
                layoutParams2.setMargins(0, (int) smallMarginTop, 0, 0);

                layoutParams3.width = (int) smallWidth;
                layoutParams3.height = (int) smallHeight;
                layoutParams3.setMargins((int) smallWidth, (int) smallMarginTop, 0, 0);

                layoutParams1.width = (int) smallWidth;
                layoutParams1.height = (int) smallHeight;
                layoutParams1.setMargins((int) (2 * smallWidth),
                        (int) smallMarginTop, 0, 0);
                break;
            // An unknown type leaves every parameter unchanged, but the parameters are still
            // reapplied below.
            default:
                break;
        }
        // Setting the parameters back requests a new layout, so the new sizes and margins take
        // effect.
        surface_other1.setLayoutParams(layoutParams1);
        surface_my.setLayoutParams(layoutParams2);
        surface_other2.setLayoutParams(layoutParams3);
        surface_other3.setLayoutParams(layoutParams4);
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusHeight() {
        // Once the window is laid out, the top of its visible frame equals the status bar height.
        // Before that it reads 0, and the height is taken by reflection from the platform's
        // internal status_bar_height dimension.
        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int statusBarHeightId = Integer.parseInt(localClass
                        .getField("status_bar_height").get(localObject)
                        .toString());
                statusHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (ClassNotFoundException e) {
                // Any reflection failure is logged and the method returns 0, which makes the small
                // tiles taller by the status bar height.
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (IllegalAccessException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (InstantiationException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (NumberFormatException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (IllegalArgumentException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (SecurityException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            } catch (NoSuchFieldException e) {
                DebugLog.e(TAG, "getStatusHeight()", e);
            }
        }
        return statusHeight;
    }

    /**
     * 初始化视频时间显示定时器
     */
    private void initTimerShowTime() {
        // The timer is created only once, but each call schedules another task on it. The task
        // posts to the handler because Timer runs on its own thread and cannot touch views.
        if (mTimerShowVideoTime == null)
            mTimerShowVideoTime = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TIMEUPDATE);
            }
        };

        mTimerShowVideoTime.schedule(mTimerTask, 100, 1000);
    }

    /**
     * 初始化状态检查定时器
     */
    private void initTimerCheckAv() {
        // 状态检查，快速响应时间
        if (mTimerCheckAv == null)
            mTimerCheckAv = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CHECKAV);
            }
        };
        // First check after one second, then every 100 ms, so a stream that becomes ready is bound
        // within about a tenth of a second.
        mTimerCheckAv.schedule(mTimerTask, 1000, 100);

    }

    /**
     * 打开其他人和自己的视频
     */
    private void openCameraVideo() {
        // Adds only online users not already listed, keeping the existing order so users already
        // shown keep their tiles.
        int[] otherIds = anychat.GetOnlineUser();
        for (int j = 0; j < otherIds.length; j++) {
            if (!userIds.contains(otherIds[j])) {
                userIds.add(otherIds[j]);
            }
        }
        // Every listed user has camera and speech requested, including those past index 2 that
        // have no tile.
        for (int i = 0; i < userIds.size(); i++) {
            String name = anychat.GetUserName(userIds.get(i));
            anychat.UserCameraControl(userIds.get(i), 1);
            anychat.UserSpeakControl(userIds.get(i), 1);
            switch (i) {
                case 0:
                    surface_other1.setVisibility(View.VISIBLE);
                    // A user whose name occurs in the intent list is hidden while its stream is
                    // still opened; the test is a substring match on the whole list string.
                    if (multiVideoYingShengList != null && multiVideoYingShengList.contains(name)) {
                        surface_other1.setVisibility(View.INVISIBLE);
                    }
                    // Cleared for each occupied position, so the next poll rebinds the tile even
                    // if a different user now sits there.
                    bOther1VideoOpened = false;
                    break;
                case 1:
                    surface_other2.setVisibility(View.VISIBLE);
                    if (multiVideoYingShengList != null && multiVideoYingShengList.contains(name)) {
                        surface_other2.setVisibility(View.INVISIBLE);
                    }
                    bOther2VideoOpened = false;
                    break;
                case 2:
                    surface_other3.setVisibility(View.VISIBLE);
                    if (multiVideoYingShengList != null && multiVideoYingShengList.contains(name)) {
                        surface_other3.setVisibility(View.INVISIBLE);
                    }
                    bOther3VideoOpened = false;
                    break;
            }
        }
        // If the local user is in either intent list, only speech is turned off and the camera is
        // left as it is; otherwise camera and speech are both opened.
        if (multiVideoYingShengList != null && multiVideoYingShengList.contains(userName)) {
            anychat.UserSpeakControl(-1, 0);
        } else if (multiVideoJingyingList != null && multiVideoJingyingList.contains(userName)) {
            anychat.UserSpeakControl(-1, 0);
        } else {
            anychat.UserCameraControl(-1, 1);
            anychat.UserSpeakControl(-1, 1);
        }

        bSelfVideoOpened = false;
    }

    /**
     * 检查视频状态，并重置视频窗口
     */
    private void CheckVideoStatus() {
        // 检测其他人的视频是否打开
        if (!bOther1VideoOpened && userIds.size() >= 1) {
            // Re-read on every poll, since joins and leaves can change who sits at position 0.
            other1UserId = userIds.get(0);
            // Binds only when the camera state is 2 and a frame width is known. Until then the
            // flag stays false, and the next 100 ms poll tries again.
            if (anychat.GetCameraState(other1UserId) == 2
                    && anychat.GetUserVideoWidth(other1UserId) != 0) {
                SurfaceHolder holder = surface_other1.getHolder();
                // Outside option-83 mode 5, the surface buffer is fixed to the remote frame size
                // in RGB_565 and the surface is handed to the SDK through SetVideoPos with
                // all-zero coordinates.
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(
                            anychat.GetUserVideoWidth(other1UserId),
                            anychat.GetUserVideoHeight(other1UserId));
                }
                Surface surface = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                    .bindVideo(surface_other1.getHolder()),
                            other1UserId);
                } else
                    anychat.SetVideoPos(other1UserId, surface, 0, 0, 0, 0);

                // Set only after binding, so each request attaches the stream once.
                bOther1VideoOpened = true;
            }
        }
        if (!bOther2VideoOpened && userIds.size() >= 2) {
            other2UserId = userIds.get(1);
            if (anychat.GetCameraState(other2UserId) == 2
                    && anychat.GetUserVideoWidth(other2UserId) != 0) {
                SurfaceHolder holder = surface_other2.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(
                            anychat.GetUserVideoWidth(other2UserId),
                            anychat.GetUserVideoHeight(other2UserId));
                }
                Surface surface = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                    .bindVideo(surface_other2.getHolder()),
                            other2UserId);
                } else
                    anychat.SetVideoPos(other2UserId, surface, 0, 0, 0, 0);

                bOther2VideoOpened = true;
            }
        }
        if (!bOther3VideoOpened && userIds.size() >= 3) {
            other3UserId = userIds.get(2);
            if (anychat.GetCameraState(other3UserId) == 2
                    && anychat.GetUserVideoWidth(other3UserId) != 0) {
                SurfaceHolder holder = surface_other3.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(
                            anychat.GetUserVideoWidth(other3UserId),
                            anychat.GetUserVideoHeight(other3UserId));
                }
                Surface surface = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(anychat.mVideoHelper
                                    .bindVideo(surface_other3.getHolder()),
                            other3UserId);
                } else
                    anychat.SetVideoPos(other3UserId, surface, 0, 0, 0, 0);

                bOther3VideoOpened = true;
            }
        }
        // The local tile is always bound through SetVideoPos, whatever option 83 is.
        if (!bSelfVideoOpened) {
            // 检测自己的视频是否打开
            if (anychat.GetCameraState(-1) == 2
                    && anychat.GetUserVideoWidth(-1) != 0) {
                SurfaceHolder holder = surface_my.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(
                            anychat.GetUserVideoWidth(-1),
                            anychat.GetUserVideoHeight(-1));
                }
                Surface surface = holder.getSurface();
                anychat.SetVideoPos(-1, surface, 0, 0, 0, 0);
                bSelfVideoOpened = true;
            }
        }
    }

    @Override
    public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
    }

    /**
     * 好友在线状态回调
     */
    @Override
    public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {

    }

    /**
     * 视频会话事件回调函数
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
                                        int dwErrorCode, int dwFlags, int dwParam, String userStr) {
    }

    /**
     * 网络连接消息回调函数
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) // 网络连接事件通知
    {
        // A connection event closes the dialog only when the current dialog id is 3, the id that
        // OnAnyChatLinkCloseMessage creates.
        if (dialog != null && dialog.isShowing()
                && DialogFactory.getCurrentDialogId() == 3) {
            dialog.dismiss();
        }
        // On failure a toast is shown and the hang-up confirmation opens; the screen does not
        // close without it.
        if (!bSuccess) {
            CustomToast.makeText(getApplicationContext(), "连接视频服务器失败！", 1000L)
                    .show();
            onBackPressed();
        }
    }

    /**
     * Activity的onDestory回调函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭自己和其他人的音视频
        anychat.UserCameraControl(-1, 0);
        anychat.UserSpeakControl(-1, 0);
        // Remote audio and video are stopped per user before the timers are cancelled and the room
        // is left.
        for (int i = 0; i < userIds.size(); i++) {
            anychat.UserSpeakControl(userIds.get(i), 0);
            anychat.UserCameraControl(userIds.get(i), 0);
        }

        // 退出定时器
        mTimerCheckAv.cancel();
        mTimerShowVideoTime.cancel();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Leaving the room and logging out come after all streams are stopped; the sensor helper
        // started in initSdk is released last.
        anychat.LeaveRoom(roomId);
        anychat.Logout();
        anychat.mSensorHelper.DestroySensor();
    }

    /**
     * 设备横竖屏切换回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reuses the other1 tap case, so a rotation returns other1 to the large slot with sizes
        // recomputed from the new display metrics, and then the camera preview is reoriented.
        onClick(surface_other1);
        AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
    }

    /**
     * 登陆消息回调
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Error code 0 means success; only then are the local id and name stored in
        // BussinessCenter's static fields.
        if (dwErrorCode == 0) {
            BussinessCenter.selfUserId = dwUserId;
            BussinessCenter.selfUserName = anychat.GetUserName(dwUserId);

        }
    }

    /**
     * 进入房间消息回调
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // Runs whatever the error code is: it opens local camera and speech and clears the flag,
        // so the poll binds the local tile.
        anychat.UserCameraControl(-1, 1);
        anychat.UserSpeakControl(-1, 1);
        bSelfVideoOpened = false;
    }

    /**
     * 房间内的用户列表消息
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // The room's user list has arrived, so new users are added and their streams started.
        openCameraVideo();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // A joining id is appended; on leave, matching entries are removed and later users shift
        // down to lower tile positions. openCameraVideo then reassigns tiles by index and clears
        // their flags.
        if (bEnter) {
            userIds.add(dwUserId);
            CustomToast.makeText(getApplicationContext(), anychat.GetUserName(dwUserId) + "进入房间", 1000L)
                    .show();
        } else {
            for (int i = 0; i < userIds.size(); i++) {
                if (userIds.get(i) == dwUserId) {
                    userIds.remove(i);
                }
            }
            CustomToast.makeText(getApplicationContext(), anychat.GetUserName(dwUserId) + "离开房间", 1000L)
                    .show();
        }
        openCameraVideo();

    }

    /**
     * 服务器连接关闭回调函数
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

        // Local and remote streams are stopped first, whatever the error code is.
        anychat.UserCameraControl(-1, 0);
        anychat.UserSpeakControl(-1, 0);
        for (int i = 0; i < userIds.size(); i++) {
            anychat.UserSpeakControl(userIds.get(i), 0);
            anychat.UserCameraControl(userIds.get(i), 0);
        }
        // Error code 0 keeps this screen and shows dialog id 3, which OnAnyChatConnectMessage
        // dismisses on reconnect. Any other code opens MainActivity with CLEAR_TOP and the INTENT
        // extra, then finishes.
        if (dwErrorCode == 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            BaseMethod.showToast(getString(R.string.session_end), this);
            dialog = DialogFactory.getDialog(3, 3, this);
            dialog.show();
        } else {
            BaseMethod.showToast(getString(R.string.str_serverlink_close),
                    this);
            Intent intent = new Intent();
            intent.putExtra("INTENT", 52);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainActivity.class);
            this.startActivity(intent);
            finish();
        }
        Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
    }

    @Override
    public void onBackPressed() {
        // Back and the hang-up button only ask for confirmation; the positive button finishes the
        // activity, and onDestroy then ends the call.
        new AlertDialogBuilder(this)
                .setMessage("是否挂断？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MultiplayerActivity.this.finish();
                            }
                        }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired: it starts in onResume and ends in onPause under the
        // same page name.
        MobclickAgent.onPageStart("多人视频"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("多人视频");
    }
}
