/*
 * Runs the startup sequence across worker threads and a main-thread Handler. With a stored
 * password it fetches platform info at once; otherwise a privacy dialog comes first, and its Enter
 * button starts the same fetch. The reply comes back as msg_common. The handler parses it, stores
 * the upgrade URL, version bounds and banner URLs, and then checks runtime permissions. Only once
 * that step ends does NextStep start location updates and schedule the switch to MainForm. Any
 * failure while handling the reply shows an error dialog that closes the activity.
 */
package com.OBMETRA.WatermarkNet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.OBMETRA.WatermarkNet.Functions.MyLocationListener;
import com.OBMETRA.WatermarkNet.Functions.OkHttpUtil;
import com.OBMETRA.WatermarkNet.Params.ParamsManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen. It loads platform info, stores it in ParamsManager, checks permissions, starts
 * location and then opens MainForm after SPLASH_DISPLAY_LENGTH ms.
 */
public class Welcome extends Activity{
	private static final String TAG = Welcome.class.getSimpleName();
    private String permissionInfo;
    /** 欢迎图界面持续时间 */
    private final int SPLASH_DISPLAY_LENGTH = 3000; 
    private ImageView image = null;
    
    /**
     * Created in NextStep and null until then.
     */
    public LocationClient mLocationClient = null;
    /**
     * Built with this activity when the field is set up, and registered on the location client in
     * NextStep.
     */
    private MyLocationListener myListener = new MyLocationListener(this);
    
    //权限请求码
    private final int SDK_PERMISSION_REQUEST = 127;
    
    //通知事件
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only msg_common is handled; its obj is the raw reply body, or null.
            case R.id.msg_common:
                try {
                    // A null body becomes an exception so it takes the same error-dialog path as a
                    // rejected reply or bad JSON.
                    if (msg.obj == null) {
                        throw new Exception(Welcome.this.getString(R.string.welcome_error));
                    }

                    //平台信息
                    JSONObject jsonData = new JSONObject((String) msg.obj);
                    // Only status 0 goes on to permissions. Any other status shows the service's
                    // message in the error dialog below.
                    if (jsonData.optInt("status") == 0) {
                        // getString yields the data value as text, which is then parsed into its
                        // own object; a missing data key throws into the error dialog.
                        JSONObject jsonRegion = new JSONObject(jsonData.getString("data"));
                        //下载地址
                        ParamsManager.get(Welcome.this)._UpgradeURL = jsonRegion.getString("downloadURL");
                        //程序介绍
                        jsonRegion.getString("introduceURL");
                        //平台版本
                        ParamsManager.get(Welcome.this)._VersionMin = jsonRegion.optInt("versionMin");
                        ParamsManager.get(Welcome.this)._VersionMax = jsonRegion.optInt("versionMax");
                        //广告
                		JSONArray jsonBanners=jsonRegion.getJSONArray("banners");
				        int size=jsonBanners.length();
				        // The array is replaced with one sized to this reply, so an empty banners
				        // list leaves a zero-length array rather than the previous contents.
				        ParamsManager.get(Welcome.this)._BannerImgUrl=new String[size];
				        for(int i=0;i<size;i++){
				        	ParamsManager.get(Welcome.this)._BannerImgUrl[i]=jsonBanners.get(i).toString();
				        	Log.e(TAG, "banners_URL：" + jsonBanners.get(i).toString());
				        }
				        // Permission checks start only after all platform values above have been
				        // stored.
				        getPermissions();
                    } else {
                        throw new Exception(jsonData.optString("msg"));
                    }
                } catch (Exception e) {
                    // A refused status, a missing key (getString or getJSONArray) or bad JSON ends
                    // here. The message is shown, and OK closes the activity.
                    e.printStackTrace();
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(Welcome.this);
                    normalDialog.setIcon(R.drawable.icon);
                    normalDialog.setTitle(R.string.button_error);
                    normalDialog.setMessage(e.getMessage());
                    normalDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Welcome.this.finish();
                        }
                    });
                    normalDialog.show();
                }
                break;
            default:
                super.handleMessage(msg);
            }
        }
    };
		
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	//读取当前地区语言
    	Locale locale=Locale.getDefault(); 
		// Language is stored before the layout is set, so NextStep can later choose the English or
		// Chinese splash image.
		ParamsManager.get(Welcome.this)._Language=locale.getLanguage().toLowerCase();

		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.welcome);
		// A non-empty stored password skips the privacy dialog. With an empty one, no network
		// request is made until the user presses Enter.
		if(!ParamsManager.get(Welcome.this)._Password.equalsIgnoreCase("")) {
			// WS_GetPlatformInfo returns the reply body directly, so it is called on a worker
			// thread and the result goes back to the main thread through SendMessage.
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	String rbody = OkHttpUtil.WS_GetPlatformInfo();
	                SendMessage(R.id.msg_common, rbody);
	            }
	        }).start();
        }
		else {
            showPrivacy();
        }
    }

    /**
     * 弹出隐私声明
     */
    private void showPrivacy(){
        final PrivacyDialog dialog = new PrivacyDialog(Welcome.this);
        TextView tv_privacy_tips = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = (TextView)dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = (TextView)dialog.findViewById(R.id.btn_enter);
        dialog.show();

        String tipsStr = getResources().getString(R.string.privacy_tips);
        String tipsKey1 = getResources().getString(R.string.privacy_tips_key1);
        String tipsKey2 = getResources().getString(R.string.privacy_tips_key2);
        // indexOf returns -1 when a key text is absent, and setSpan then throws. Each key string
        // must therefore appear verbatim inside privacy_tips in every locale.
        int start_1 = tipsStr.indexOf(tipsKey1);
        int start_2 = tipsStr.indexOf(tipsKey2);

        SpannableString spannableString = new SpannableString(tipsStr);
        // Each key range gets a blue colour, an 18 dip size (true selects dip units) and a click
        // handler. EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end but not at
        // its start.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start_1,
                start_1+tipsKey1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), start_2,
                start_2+tipsKey2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start_1, start_1+tipsKey1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start_2, start_2+tipsKey2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Stores the agreement page address in ParamsManager._ProductURL and then opens
        // AdverWebForm. The privacy span below works the same way with a different address.
        ClickableSpan userService = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ParamsManager.get(Welcome.this)._ProductURL = "https://res.company.example/static-page/user_agreement_world.html";
                Intent intent = new Intent(Welcome.this, AdverWebForm.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(userService,
                start_1, start_1+tipsKey1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ParamsManager.get(Welcome.this)._ProductURL = "https://res.company.example/static-page/privacy_policy_world.html";
                Intent intent = new Intent(Welcome.this, AdverWebForm.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置是否有下划线
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(privacyPolicy,
                start_2, start_2+tipsKey2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置点击后的颜色为透明，否则会一直出现高亮
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        //开始响应点击事件
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);

        //自适应弹出框宽度
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width in pixels, truncated to int; a 1080 px wide
        // display gives 864.
        lp.width = (int)(display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

        // Exit closes the dialog and the activity without any network request.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Welcome.this.finish();
            }
        });

        // Enter dismisses the dialog and starts the same platform fetch that onCreate starts when
        // a password is stored.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String rbody = OkHttpUtil.WS_GetPlatformInfo();
                        SendMessage(R.id.msg_common, rbody);
                    }
                }).start();
            }
        });
    }
    
    /**
     * Called from worker threads; handler delivers the message on the main thread, where dialogs
     * may be shown.
     */
    private void SendMessage(int id, Object datas) {
        Message message = new Message();
        message.what = id;
        message.obj = datas;
        handler.sendMessage(message);
    }
    
  //位置选项
  	private void location_start(){
  		// Any exception while building or applying options is only logged, and NextStep still
  		// calls start afterwards.
  		try {
      		//设置LocationClientOption对象
  			LocationClientOption option = new LocationClientOption();
  			//设置定位模式，定位模式有三种：高精度模式、仅设备模式、仅网络模式
  			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
  			option.setIsNeedAddress(true);
  			option.setNeedNewVersionRgc(true);
  			//设置返回坐标的格式
  			//国测局经纬度坐标系 gcj02
  			//百度墨卡托坐标系 bd09
  			//百度经纬度坐标系 bd09ll
  			option.setCoorType("GCJ02");
  			//设置发起定位请求的间隔时间为1000ms
  			option.setScanSpan(1000);
  			//设置是否使用gps,默认false
  			option.setOpenGps(true);
  			//设置是否当GPS有效时按照1S1次频率输出GPS结果
  			option.setLocationNotify(true);
  			option.setIgnoreKillProcess(false);
  			option.SetIgnoreCacheException(false);
  			// 5*60*1000 is 300000 ms, that is five minutes.
  			option.setWifiCacheTimeOut(5*60*1000);
  			option.setEnableSimulateGps(false);
  	    	// mLocationClient must already exist. NextStep creates it before calling this method.
  	    	mLocationClient.setLocOption(option);
  		}
  		catch(Exception e) {
      		Log.e(TAG, "发生错误！" + e.getMessage());
  	    }
  	}
  	
  	/**
     * 权限判断
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    private void getPermissions() {
            // Below Android M, permissions are granted at install time, so NextStep runs directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                final ArrayList<String> permissions = new ArrayList<>();
                /**
                 * 判断是否缺少权限
                 */
                if(addPermission(permissions, Manifest.permission.CAMERA)) {
                    permissionInfo += "Manifest.permission.CAMERA Deny \n";
                }
                if(addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
                }
                if(addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
                }
                if(addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissionInfo += "Manifest.permission.ACCESS_COARSE_LOCATION Deny \n";
                }
                // Only the listed permissions are requested. If the list is empty, NextStep runs
                // at once, even when some permission was skipped because a rationale was due.
                if (permissions.size() > 0) {
                    /**
                     * 请求权限
                     */
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                    normalDialog.setIcon(R.drawable.icon);
                    normalDialog.setTitle(R.string.welcome_request);		
                    normalDialog.setMessage(R.string.welcome_peimission);
                    normalDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            // The system reports the outcome in onRequestPermissionsResult, which
                            // continues the startup.
                            requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
                        }
                    });
                    normalDialog.show();
                }
                else
                {
                	NextStep();
                }
            } else {
                NextStep();
            }
    }
    
    /**
     * 权限请求
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // The permission is added to the list and false returned only when it is not held and
        // shouldShowRequestPermissionRationale is false. It returns true without adding in two
        // cases: when the permission is held, and when a rationale is due.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限且无需说明,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)){
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }

        }else{
            return true;
        }
    }
    
    /**
	 * 模块开始
	 */
	@TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       
        // NextStep runs whatever grantResults holds, so location and the splash go on even when a
        // request is denied.
        NextStep();
	}
    
    private void NextStep()
    {
    	//启动定位观察器
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before options are set and start is called, so fixes from the
        // first request reach it.
        mLocationClient.registerLocationListener(myListener);
        //位置选项
        location_start();
        //读取位置
        mLocationClient.start();
        
	  	//动画效果
	  	image = (ImageView) findViewById(R.id.image1);
	    AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 1.0f);
		alpha.setDuration(1000);
		animationSet.addAnimation(alpha);
		image.startAnimation(animationSet);
	  	
		// For languages other than en and zh, neither call runs and the image from the layout
		// stays.
		if (ParamsManager.get(Welcome.this)._Language.equalsIgnoreCase("en")) {
            image.setImageResource(R.drawable.welcome_1_en);
        }
        else if (ParamsManager.get(Welcome.this)._Language.equalsIgnoreCase("zh")) {
            image.setImageResource(R.drawable.welcome_1);
        }
		new Handler().postDelayed(new Runnable(){            
	        public void run() {    
		        // The user left the splash (Back) while it waited: MainForm is not opened.
		        if (Welcome.this.isFinishing()) {
		            return;
		        }
		        Intent mainIntent = new Intent(Welcome.this, MainForm.class);
		        Welcome.this.startActivity(mainIntent);
	            // Finishing the splash keeps it out of the back stack, so Back from MainForm does
	            // not return here.
	            Welcome.this.finish();            
	        }            
	    }, SPLASH_DISPLAY_LENGTH);	
	}
}
