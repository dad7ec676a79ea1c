/*
 * Shows the app version, a player version string and the camera's firmware version, and lets
 * repeated taps on the logo toggle a tester identity. onCreate fills the two local labels at once
 * and asks the camera for its firmware over HTTP; the firmware label is filled later, in the
 * response callback, and only if the reply carries the expected key. Open_Or_Close_Tester flips
 * the identity held by Application, saves it under key "id" in the "Identity" preferences and
 * recolours the root layout. onCreate reads the same identity, so the tester background returns
 * when the screen is reopened.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class AboutAct extends Activity implements TopFunctionBarInterface {
    TopFunctionBar topFunctionBar;
    ImageView about_dvr_logo;
    /**
     * Copy of Application's visitor identity, read again on every logo tap so the toggle direction
     * follows the global value rather than a stale copy.
     */
    private boolean Tester = false;
    private int COUNTS = 7;
    /**
     * Sliding window of the last COUNTS tap times in uptime milliseconds, oldest at index 0; zero
     * entries stand for taps not yet made.
     */
    private long[] mHits = new long[COUNTS];
    LinearLayout linearLayout;

    TextView tv_version;
    TextView tv_playerVersion;
    TextView tv_FwVer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_about);
        Tester = Application.getVisitor_Identity().equals("Tester");
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
        linearLayout = (LinearLayout) findViewById(R.id.about);
        if (Tester){
            linearLayout.setBackgroundColor(getResources().getColor(R.color.tester_background));
        }
        about_dvr_logo = (ImageView) findViewById(R.id.about_dvr_logo);
        about_dvr_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutAct.this.Open_Or_Close_Tester();
            }
        });
        topFunctionBar.hideAllBtn();
        topFunctionBar.setResponse(this);
        tv_version= (TextView) findViewById(R.id.tv_version);
        tv_playerVersion= (TextView) findViewById(R.id.tv_playerVersion);
        tv_FwVer = (TextView) findViewById(R.id.tv_FwVer);

        String appVersion = getResources().getString(R.string.app_version) +"  "+ UtilAssist.getVersion();
        try{
            // Takes the text from index 2 up to the last space and turns dashes into dots, so "V
            // 1-0-5 build" gives "1.0.5", which is appended after the fixed prefix. A string with
            // no space makes lastIndexOf return -1, substring throws, and the empty catch leaves
            // the label untouched.
            tv_playerVersion.append("V 15.12.29."+ Application.moboplayerVersion.substring(2,Application.moboplayerVersion.lastIndexOf(" ")).replace("-","."));
        }catch (Exception e){

        }
        tv_version.setText(appVersion);
        Log.i("MYZ_appVersion","appVersion = " + appVersion);

        // Asks the camera's Config.cgi for property Camera.Menu.FWversion; the reply is expected
        // as text holding "Camera.Menu.FWversion=" followed by the value.
        final String url = "http://"+CameraCommand.getCameraIp()+"/cgi-bin/Config.cgi?action=get&property=Camera.Menu.";
        StringBuilder tmpUrl = new StringBuilder(url);
        tmpUrl.append("FWversion");
        AiproInternet.AsyncHttpGet(new String(tmpUrl), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null && !responseString.isEmpty()) {
                    // If the marker is absent, split yields one element and the label is left
                    // untouched.
                    String[] strArray = responseString.split("Camera.Menu.FWversion=");
                    if (strArray.length > 1) {
                        // split takes a regular expression, so the dots in the marker match any
                        // character. The text after the first match, up to any second match, is
                        // kept as-is, including a trailing line break if the reply has one.
                        Application.FwVer = strArray[1];
                        tv_FwVer.setText(Application.getAppString(R.string.Firmware_version) + Application.FwVer);
                    }
                }
            }

            // A failed request leaves the firmware label at its layout text.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });

    }


    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickMore(boolean isMore) {

    }

    /**
     * Runs on each logo tap. Seven taps whose first and last fall within 2000 ms toggle the
     * identity: after the seventh tap, mHits[0] holds the first one, and the check passes if that
     * tap is no more than two seconds old.
     */
    private void Open_Or_Close_Tester() {
        Tester = Application.getVisitor_Identity().equals("Tester");
        //两秒内连续点击七次切换测试者模式
        System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        // Example: taps at 0, 300, ... 1800 ms; on the seventh, mHits[0] is 0 and now minus 2000
        // is -200, so 0 >= -200 holds and the toggle fires. If the seventh tap came at 2100, 0 >=
        // 100 fails.
        if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
            if (!Tester){
                Toast.makeText(AboutAct.this, "测试者模式已打开", Toast.LENGTH_SHORT).show();
                Application.setVisitor_Identity("Tester");
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("Identity", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("id", "Tester");
                editor.apply();
                Log.i("MYZ_AboutAct","保存测试者信息");
                Log.i("MYZ_visitor","visitor Tester Open");
                linearLayout.setBackgroundColor(getResources().getColor(R.color.tester_background));
                // Clearing the window means the next toggle needs seven fresh taps, not just one
                // more tap after the previous burst.
                mHits = new long[COUNTS];
            }else {
                Toast.makeText(AboutAct.this, "测试者模式已关闭", Toast.LENGTH_SHORT).show();
                Application.setVisitor_Identity("Customer");
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("Identity", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("id", "Customer");
                editor.apply();
                Log.i("MYZ_visitor","visitor Tester Close");
                mHits = new long[COUNTS];
                linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
