/*
 * Builds a settings-style screen whose camera, help and about buttons each open their own
 * activity, and carries a firmware check for the connected DVR. The firmware path reads
 * Application.FwVer and refuses while the phone is on a network whose name starts with Renvevel.
 * Otherwise it asks AiproInternet for the server's version list and matches an entry by a product
 * name derived from the firmware suffix. It stores the newest suffix under newest_ver, and when a
 * newer version exists it shows a confirm dialog that starts AiproInternet.UpdateDvrDownload with
 * a progress dialog. One ClickEvent instance, made in initMember, serves all three registered
 * buttons.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.AboutAct;
import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.MineCamera;
import com.renvevel.aiproforremote.activity.ShopAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmentOld extends com.renvevel.aiproforremote.app.MainFragment {

    Button bt_share, bt_update, bt_update_dvr, bt_update_dvr2;
    Button bt_camera;
    Button bt_collect, bt_shop, bt_help, bt_about, bt_set;
    TextView tv_loginOrOut;
    TextView tv_logout;
    LinearLayout ll_userImage;
    RoundAngleImageView iv_userImage;

    ProgressDialog progressDialog;

    NetImage UserImage;
    ClickEvent clickEvent;
    public ArrayList<String> mStrList;

    public MineFragmentOld()
    {
        // The base fragment receives the screen title as a string resolved from the app's
        // resources at construction time.
        super(Application.getAppString(R.string.aipro_title_setting));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void findWidget() {
        // clickEvent is created in initMember; if findWidget ran first, each button would get a
        // null listener and its clicks would do nothing.
        bt_camera = (Button) mView.findViewById(R.id.bt_camera);
        bt_camera.setOnClickListener(clickEvent);
        bt_help = (Button) mView.findViewById(R.id.bt_help);
        bt_help.setOnClickListener(clickEvent);
        bt_about = (Button) mView.findViewById(R.id.bt_about);
        bt_about.setOnClickListener(clickEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_mine2;
    }

    @Override
    public void initMember() {
        clickEvent = new ClickEvent();
    }

    @Override
    public void initOther() {
    }

    @Override
    public void initWidget() {


    }

    @Override
    public void showFragment() {
        Logd("----MineFragmentOld show!");
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        Logd("----MineFragmentOld hide!");
        super.hideFragment();
    }

    @Override
    public boolean onBack() {
        return false;
    }

    // 监听器
    public class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Dispatch is on the clicked view's id, so one listener serves every button; an id
            // with no matching case leaves intent null and starts nothing.
            switch (v.getId()) {
                case R.id.bt_camera:
                    // Each case builds an explicit Intent from the hosting activity and starts it
                    // through that activity, so the fragment must be attached when the click
                    // arrives, since getActivity() returns null otherwise.
                    intent = new Intent(MineFragmentOld.this.getActivity(), MineCamera.class);
                    getActivity().startActivity(intent);
                    break;

                case R.id.bt_help: // 帮助
                    intent = new Intent(MineFragmentOld.this.getActivity(), HelpAct.class);
                    getActivity().startActivity(intent);
                    break;

                case R.id.bt_shop: // 去商店
                    intent = new Intent(MineFragmentOld.this.getActivity(), ShopAct.class);
                    getActivity().startActivity(intent);
                    break;

                case R.id.bt_about: // 关于
                    intent = new Intent(MineFragmentOld.this.getActivity(), AboutAct.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }

        /**
         * Decides whether a firmware update can be offered. An empty FwVer means no DVR version is
         * known yet, so the user is asked to connect. A version containing neither 397. nor 591A.
         * is turned away as the wrong product. Only these two families go on to the network check.
         */
        private void getDvrVersion() {
            if (Application.FwVer.isEmpty()) {
                Application.showToast("请连接DVR以便正确获取当前固件版本号");
            } else if (Application.FwVer.contains("397.") || Application.FwVer.contains("591A.")) {

                WifiManager mWifiManager = (WifiManager) Application.getInstance()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

                // While the phone is joined to an access point whose name starts with "Renvevel", it
                // is taken to be on the DVR's own network, where the server is not reachable. The
                // user is told to switch networks and download first.
                if (wifiInfo != null && wifiInfo.getSSID() != null && UtilAssist.getWifiNameFromSSID(wifiInfo.getSSID()).indexOf("Renvevel") == 0) {
                    Application.showToastLong("请断开与DVR的连接，在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
                } else {
                    // The response is JSON with a success flag and a data array of product and
                    // version entries; a success of false is reported to the user as already being
                    // up to date.
                    AiproInternet.getDvrVersion(new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            try {
                                JSONObject jsonObject = new JSONObject(arg2);
                                if (jsonObject.getBoolean("success")) {
                                    String newVer = "";
                                    String fwVer = Application.FwVer;
                                    // Keeps only the part after the last dot, so 397.1001 becomes
                                    // 1001; a version with no dot is kept whole, because
                                    // lastIndexOf gives -1 and the substring then starts at 0.
                                    fwVer = fwVer.substring(fwVer.lastIndexOf(".") + 1, fwVer.length());
                                    String product = "";
                                    if (fwVer.equals("15090216")) {
                                        product = "M17W";
                                    } else if (fwVer.equals("15090217") || fwVer.equals("15091511")) {
                                        product = "M17W-costdown";
                                    }
                                    // Whenever the suffix is non-empty, its parity sets the
                                    // product name: 1001 is odd and yields M17W, while 1002 is
                                    // even and yields M17W-costdown. Long.valueOf needs the suffix
                                    // to be all digits.
                                    if (!fwVer.isEmpty()) {
                                        if (Long.valueOf(fwVer) % 2 == 0) {
                                            product = "M17W-costdown";
                                        } else {
                                            product = "M17W";
                                        }
                                    }
                                    if (jsonObject.getJSONArray("data") != null) {
                                        if (jsonObject.getJSONArray("data").length() > 0) {
                                            // Takes the first entry whose product equals the
                                            // derived name, and skips entries with an empty
                                            // product. A match equal to the full FwVer ends the
                                            // check at once; any other version is kept as newVer
                                            // and the loop stops.
                                            for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                                String prod = jsonObject.getJSONArray("data").getJSONObject(i).getString("product");
                                                String ver = jsonObject.getJSONArray("data").getJSONObject(i).getString("version");
                                                if (!prod.isEmpty()) {
                                                    if (prod.equals(product)) {
                                                        if (Application.FwVer.equals(ver)) {
                                                            Application.showToast("当前已是最新版本");
                                                            // Stores only the suffix after the last dot, so a
                                                            // server version of 397.1001 is saved as 1001.
                                                            SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver",
                                                                    ver.substring(ver.lastIndexOf(".") + 1, ver.length()));
                                                            return;
                                                        } else {//有最新版本了
                                                            newVer = ver;
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // newVer stays empty when no entry matched the product or when
                                    // the data array held no entries.
                                    if (newVer.isEmpty()) {
                                        Application.showToast("获取版本信息为空");
                                    } else {
                                        SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver",
                                                newVer.substring(newVer.lastIndexOf(".") + 1, newVer.length()));
                                        // A status of 1 is passed as isWifi, which selects the
                                        // on-wifi wording of the dialog; any other status gets the
                                        // off-wifi wording.
                                        if (new networkStatus().getNetStatus() == 1) {
                                            createAlertDialog(newVer, product, true);
                                        } else {
                                            createAlertDialog(newVer, product, false);
                                        }
                                    }

                                } else {
                                    Application.showToast("当前已是最新版本");
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is only printed to the log, and
                                // the user sees no toast in that case.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            // A failed request tells the user to download over wifi or mobile data
                            // first and then reconnect to the DVR to push the update.
                            Logd("onFailure:" + arg0);
                            Application.showToast("检查更新失败，请在wifi或4G网络下下载最新固件版本，下载完后再与DVR连接，点击更新固件推送最新固件升级");
                        }
                    });
                }
            } else {
                Application.showToast("当前产品号不对，无法更新");
            }

        }

        /**
         * Asks the user to confirm downloading verStr for targetProduct; isWifi only changes the
         * message text, not what happens on confirm.
         */
        public void createAlertDialog(final String verStr, final String targetProduct, boolean isWifi) {
            String message = "您当前的网络不在wifi中,确定下载？";
            if (isWifi) {
                message = "您当前的网络在wifi中,确定下载？";
            }
            new AlertDialog.Builder(MineFragmentOld.this.getActivity()).setTitle("检查到有新版本")
                    .setMessage(message).setIcon(R.drawable.ic_launcher)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new progress dialog is made for each confirm and shown before the
                            // download call, so it is visible from the start; it can be dismissed
                            // by back or by a touch outside it.
                            ProgressDialog progressDialog = new ProgressDialog(MineFragmentOld.this.getActivity());
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setCancelable(true);
                            progressDialog.setCanceledOnTouchOutside(true);
                            progressDialog.setIcon(R.drawable.ic_launcher);
                            progressDialog.setTitle("更新");
                            progressDialog.setMessage("下载更新包...");
                            progressDialog.show();

                            AiproInternet.UpdateDvrDownload(progressDialog, verStr, targetProduct);
                            // Dismissing after the call closes only the confirm prompt, leaving
                            // the progress dialog on screen.
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the prompt; no request is made.
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

}
