/*
 * Shows a GDT splash ad in a full-screen white container and then leaves. When the game starts it
 * with INGAME extras, it takes the IDs from the intent, reports events to Unity and simply
 * finishes. Started any other way, it reads the IDs and the next activity from its manifest
 * meta-data and opens that activity afterward. On API 23 and up, the ad is fetched only after the
 * needed runtime permissions are granted. canJump, onPause, onResume and the dismissal callback
 * together make a dismissal that happens in the background wait for the return.
 */
package com.norbefen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private Activity mActivity;
    private String appId;
    private String launcherActivity;
    private String splashKey;
    /**
     * Becomes true on the first of onResume or dismissal; the second of the two then leaves
     * through jump().
     */
    public boolean canJump = false;
    private Class<?> jumpClass;
    private RelativeLayout container = null;
    private RelativeLayout logoContainer = null;
    private boolean isInGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        Bundle bundle = getIntent().getExtras();

        container = new RelativeLayout(this);
        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        setContentView(container);
        
        
        //判断启动方式
        if(bundle!=null&&bundle.getBoolean("INGAME", false))
        {
        	// In-game launches leave jumpClass unset; jump() reads it only on the other path.
        	isInGame = true;
        	appId = bundle.getString("GDTAPPID");
        	splashKey = bundle.getString("GDTSPLASHKEY");
        }else{
        	// 从AndroidManifest中读取appId、splashKey、launcherActivity
        	appId = getMetaValue("GDTAPPID", "null");
            splashKey = getMetaValue("GDTSPLASHKEY", "null");
            launcherActivity = getMetaValue("JUMPACTIVITY", "null");
            // 设置开屏结束跳转Activity
            try {
                // With missing meta-data, launcherActivity is the literal "null", which no class
                // matches, so the fallback below is used.
                jumpClass = Class.forName(launcherActivity);
            } catch (ClassNotFoundException e) {

                jumpClass =  UnityPlayerActivity.class;
            }
        }
        
        
        // 判断Android版本是否需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        } else {
            fetchSplashAD(this, container, null, appId, splashKey, splashADListener, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // 照顾用户体验，请在该权限使用前给出解释
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 照顾用户体验，请在该权限使用前给出解释
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Nothing is missing, so fetch now; otherwise the fetch waits for the request result.
        if (lackedPermission.size() == 0) {
            // 权限都已经有了，直接拉取广告
            fetchSplashAD(mActivity, container, null, appId, splashKey, splashADListener, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is matched in onRequestPermissionsResult to recognise this request.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array passes as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or any other request code, sends the user to this app's settings page and
        // closes the splash without moving on.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(mActivity, container, null, appId, splashKey, splashADListener, 0);
        } else {
            // 如果没有获取相应的权限，提示用户，并跳转到应用权限界面获取权限
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent localIntent = new Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.parse("package:"+getPackageName()));
            startActivity(localIntent);
            finish();
        }
    }

    // 屏蔽返回键和HOME键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the splash cannot be left with Back.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 获得meta-data
    private String getMetaValue(String key, String defValue) {
        try {
            // Reads meta-data from this activity's manifest entry; defValue is returned when the
            // key, or the whole meta-data, is absent.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            // Non-string values are returned through toString().
            final Object value = activityInfo.metaData == null ? null : activityInfo.metaData.get(key);
            if (null != value) {
                defValue = value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return defValue;
    }

    // splash广告
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Construction alone issues the request; the instance is not kept, and fetchDelay 0 is
        // passed through.
        new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    // splash广告监听器
    SplashADListener splashADListener = new SplashADListener() {
        @Override
        public void onADPresent() {
        }

        @Override
        public void onADClicked() {
            MyLogger.log(this, "开屏广告点击");
            if(isInGame)
            {
            	AdManager.UnitySendMessage("Splash|onADClicked");
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            MyLogger.log(this, "开屏广告剩余" + millisUntilFinished + "毫秒");
        }

        @Override
        public void onADExposure() {
            MyLogger.log(this, "开屏广告展示");
            if(isInGame)
            {
            	AdManager.UnitySendMessage("Splash|onADExposure");
            }
        }

        @Override
        public void onADDismissed() {
            MyLogger.log(this, "开屏广告关闭");
            if(isInGame)
            {
            	AdManager.UnitySendMessage("Splash|onADClosed");
            }
            // Dismissal goes through next() so that it waits while the activity is paused.
            next();
        }

        @Override
        public void onNoAD(AdError error) {
            MyLogger.logError(this, "开屏广告加载失败，错误码: " + error.getErrorCode() + ",错误信息: " + error.getErrorMsg());
            if(isInGame)
            {
            	AdManager.UnitySendMessage("Splash|onNoAD|" + error.getErrorCode());
            }
            // A failed load leaves at once, without the canJump check.
            jump();
        }
    };

    private void next() {
        // Trace: onResume sets canJump to true, so a dismissal in the foreground then jumps. If an
        // ad click pauses the activity, onPause clears the flag, the dismissal sets it again, and
        // the next onResume jumps.
        if (canJump) {
            jump();
        } else {
            canJump = true;
        }
    }

    private void jump() { //开屏广告后跳转界面
    	MyLogger.logError(this,"jump");
        if(!isInGame)
        {
            MyLogger.log(this,"跳转了");
        	// Only launcher-style starts open the next activity; in-game, the game activity that
        	// started this one is still beneath it.
        	startActivity(new Intent(SplashActivity.this, jumpClass));	
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here makes a dismissal during the pause only arm canJump, which leaves
        // the jump to onResume.
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        next();
    }
}
