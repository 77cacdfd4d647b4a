/*
 * Startup screen that drives the launch sequence through chained activity results. It plays a
 * splash video or shows images, then requests permissions and checks the license, showing the EULA
 * and an authorisation screen when needed before MainNavigationActivity opens. Each step is
 * started with startActivityForResult under its own request code, and onActivityResult routes on
 * that code; any step ending without RESULT_OK exits the process. A registered license instead
 * posts startMainRunnable with a 3-second delay, and onDestroy removes it.
 */
package com.bratania.cube;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratania.base.AppId;
import com.bratania.base.AuthRegistrationState;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.software.PermissionsQueryActivity;
import com.bratania.survey.ScFeature;
import com.bratania.survey.SurveyMessageManager;

import java.util.Map;

public class SplashActivity extends GeoBaseActivity {

    //启动界面时间
    private final int splashDelayMs = 3000;

    //请求码
    private final int eulaRequestCode = 1;
    /**
     * Request codes that tell the three chained child activities apart in onActivityResult; they
     * must stay distinct.
     */
    private final int authRequestCode = 2;
    private final int permissionsRequestCode = 3;

    Handler handler = new Handler();
    /**
     * Posted with a delay by checkLicense and removed in onDestroy.
     */
    Runnable startMainRunnable = new SplashToMainRunnable(this);

    //---------------------------------------------------------------------------------

    public static void setAppInfo(Context context) {

        // Static so that MainNavigationActivity can set the same app id and version without this
        // screen.
        LicenseManager.appId = AppId.APP_ID_BRATANIA;

        //版本号
        try {
            LicenseManager.version = "3.1.20180727";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //增加判断，防止桌面点击程序快捷方式时再次启动SplashActivity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setAppInfo(this);
        setContentView(R.layout.splash_bratania);

        //展示
        View ivContainer = findViewById(R.id.ivContainer);
        ImageView ivTitleContainer = (ImageView) findViewById(R.id.imageView1);

        View userInfoLayout = findViewById(R.id.userInfoLayout);
        ImageView ivContainer01 = (ImageView) findViewById(R.id.imageView2);

        View videoViewRelLayout = findViewById(R.id.videoViewRelLayout);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);

        // The video path is taken only when the layout contains both the video view and its
        // container; otherwise the static images are shown and the permission request starts right
        // away.
        if ((videoView != null) && (videoViewRelLayout != null)) {
            //播放视频
            getApplicationContext().getAssets();
            String uriPath = "android.resource://" + getPackageName() + "/2131558400";
            Uri uri = Uri.parse(uriPath);

            // The images are hidden while the video plays; the completion and error listeners
            // receive the same views.
            try {
                //隐藏
                if (ivContainer != null) {
                    ivContainer.setVisibility(View.GONE);
                }
                if (ivTitleContainer != null) {
                    ivTitleContainer.setVisibility(View.GONE);
                }

                if (userInfoLayout != null) {
                    userInfoLayout.setVisibility(View.GONE);
                }
                if (ivContainer01 != null) {
                    ivContainer01.setVisibility(View.GONE);
                }

                videoView.setVideoURI(uri);

                //结束
                videoView.setOnCompletionListener(new SplashCompletionListener(this,
                        ivContainer, ivTitleContainer, videoViewRelLayout, ivContainer01, userInfoLayout));

                //报错
                videoView.setOnErrorListener(new SplashErrorListener(this,
                        ivContainer, ivTitleContainer, videoViewRelLayout, ivContainer01));

                //开始播放
                videoView.post(new SplashVideoStartRunnable(this, videoView));

            } catch (Exception e) {
                // If setting up the video throws, the images are shown again and the sequence
                // continues with the permission request, as in the no-video case.
                e.printStackTrace();
                //正常的图片显示
                if (ivContainer != null) {
                    ivContainer.setVisibility(View.VISIBLE);
                }

                if (ivTitleContainer != null) {
                    videoView.setVisibility(View.GONE);
                    ivTitleContainer.setVisibility(View.VISIBLE);
                }

                if (ivContainer01 != null) {
                    videoView.setVisibility(View.GONE);
                    ivContainer01.setVisibility(View.VISIBLE);
                }

                startPermissionsQuery();
            }

        } else {
            //正常的图片显示
            if (ivContainer != null) {
                ivContainer.setVisibility(View.VISIBLE);
            }
            if (ivTitleContainer != null) {
                ivTitleContainer.setVisibility(View.VISIBLE);
            }
            if (ivContainer01 != null) {
                ivContainer01.setVisibility(View.VISIBLE);
            }
            startPermissionsQuery();
        }
    }

    /**
     * 作用描述：获取用户并且展示
     */
    final void showUserInfo() {

        //展示许可证后面的文字信息框
        TextView textView = (TextView) findViewById(R.id.textViewUserInfo);
        String str;

        //展示许可证信息
        Map registrationInfo = LicenseManager.getRegistrationInfo(this);
        // Prefs versions other than 4 show only the name, company and country; version 4 adds the
        // PC id, the activation code when non-empty, and the days left. Without registration info,
        // the unregistered string is shown.
        if ((textView != null) && (null != registrationInfo)) {

            if (LicenseManager.getPrefsVersion() != 4) {

                // First name and surname are joined with a single space.
                String user = (String)registrationInfo.get("NAME")+" "+(String)registrationInfo.get("SURNAME");
                String company = (String)registrationInfo.get("COMPANY");
                String country = (String)registrationInfo.get("COUNTRY");

                //              已注册给：
                //              用户名
                //              公司
                //              国家
                str = this.getString(R.string.auth_registeredto) +
                        "\n" + user +
                        "\n" + company +
                        "\n" + country;
            } else {

                String pcid = (String)registrationInfo.get("PC");
                String user = (String)registrationInfo.get("NAME")+" "+(String)registrationInfo.get("SURNAME");
                String company = (String)registrationInfo.get("COMPANY");
                String country = (String)registrationInfo.get("COUNTRY");
                String ac = (String) registrationInfo.get("ac");
                String dl = (String) registrationInfo.get("dl");

                //              机器码：
                //                  机器ID
                //              激活码：
                //                  激活码
                //              已注册给：
                //              用户名
                //              公司
                //              国家
                //              剩余时间：
                //                  剩余天数

                //PC ID

                str = "( " + "PC: " + pcid + " )\n";

                //ACTIVATION CODE
                if (!ac.isEmpty()) {
                    str += "( " + "AC: " + ac + " )\n";
                }

                //空一行
                str += "\n";

                //已注册给：
                str += this.getString(R.string.auth_registeredto);
                str += "\n" + user;
                str += "\n" + company;
                str += "\n" + country;

                //有效期
                if ((dl != null)  && !dl.isEmpty()) {

                    // The days-left text comes from a resource format with dl substituted as a
                    // string.
                    String strDL = StringFormatter.format(this.getString(R.string.auth_daysleft), dl);

                    //空一行
                    str += "\n";

                    //剩余天数
                    str += "\n" + strDL + "\n";

                    //显示系统消息
                    try {
                        // dl is parsed only to decide on the warning: "7" posts a delayed license
                        // message (delay 2000), "30" does not, and non-numeric text throws into
                        // the catch and is only logged.
                        Double dDl = Double.valueOf(dl);
                        if (dDl <= 10) {
                            SurveyMessageManager.postDelayedTextMessage(ScFeature.scSoftwareAuth, 2000, strDL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            str = this.getString(R.string.auth_unregistered);
        }
        textView.setText(str);
    }

    //-----------------------------------------------------------------------

    /**
     * 作用描述：检查许可证,延时显示启动界面
     */
    private void checkLicense() {

        //检查软件授权
        int daysLeft[] = new int[1];
        // daysLeft is passed as a one-element array; only the returned state is read here.
        AuthRegistrationState state = LicenseManager.getAuthState(this, daysLeft);
        // Registered and timed-registered licenses skip both the EULA and the authorisation
        // screen.
        if ((state == AuthRegistrationState.acrRegistered) || (state == AuthRegistrationState.acrTimedRegistered)) {

            //延时显示启动界面
            handler.postDelayed(startMainRunnable, splashDelayMs);
        } else {
            // An expired timed license skips the EULA and goes straight to authorisation by
            // calling onActivityResult as if the EULA had returned OK; every other state starts
            // with the EULA.
            if (state != AuthRegistrationState.acrTimedExpired) {

               //从版权声明开始启动
               startActivityForResult(new Intent(getBaseContext(), EULAActivity.class), eulaRequestCode);
            } else {

               //直接开始授权流程
               onActivityResult(eulaRequestCode, RESULT_OK, null);
            }
        }
    }

    /**
     * 启动权限作用的申请界面
     */
    final void  startPermissionsQuery() {

        /** 请求权限,启动权限申请界面 */
        startActivityForResult(new Intent(this, PermissionsQueryActivity.class), permissionsRequestCode, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps startMainRunnable from running after this activity
        // is destroyed.
        super.onDestroy();

        // 移除循环
        handler.removeCallbacks(startMainRunnable);
    }

    /*
     * 请求权限后响应
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void exitApp() {
        finish();
        // System.exit ends the whole process after finishing, not just this activity.
        System.exit(0);
    }

    /*
     * 子窗口回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //版权声明
        if (requestCode == eulaRequestCode) {

            if (resultCode == RESULT_OK) {
                //开始授权流程
                Intent intent;
                // The authorisation screen is chosen by prefs version: version 4 uses the v4
                // screen, and any other version uses the v3 one.
                if (LicenseManager.getPrefsVersion() != 4) {
                    intent = new Intent(getBaseContext(), Bratania_CubeA_v3_AuthActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), Bratania_CubeA_v4_AuthActivity.class);
                }
                startActivityForResult(intent, authRequestCode);
            } else {

                //退出程序
                exitApp();
            }
        }
        //软件授权结束
        else if (requestCode == authRequestCode) {

            // A successful authorisation opens the main screen and finishes the splash; any other
            // result exits.
            if (resultCode == RESULT_OK) {

                //开始主界面
                startActivity(new Intent(this, MainNavigationActivity.class));

                //主界面结束之前不需要这个界面，去掉
                finish();
            } else {

                //退出程序
                exitApp();
            }
        }
        //Android权限请求结束
        else if (requestCode == permissionsRequestCode) {

            // A granted permissions result moves on to the license check; any other result exits
            // the app.
            if (resultCode == RESULT_OK) {
                //开始软件授权流程
                checkLicense();
            } else {

                //退出程序
                exitApp();
            }
        }
    }
}
