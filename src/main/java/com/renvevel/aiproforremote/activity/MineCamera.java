/*
 * Shows a dash camera's settings and sends the user's changes to it over HTTP. findWidget builds
 * the widgets and spinner adapters. initOther then starts the reads: record status, a menu read
 * whose callback fires seven property queries, mute, loop length and G-sensor. Each query's answer
 * sets a field or checks a widget, and only then are the listeners attached that write changes
 * back. The seven menu answers are counted by updateHandler and shown by mHandler once all have
 * answered. Setting writes stop a running recording through setStandby, sharing
 * Application.mRecordStatus, and onDestroy sends the record command when the status is not
 * "Recording".
 */
package com.renvevel.aiproforremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URL;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class MineCamera extends BaseActivity implements
		TopFunctionBarInterface {

	RadioGroup rg_recordTime;
	RadioGroup rg_gsensor;
	CheckBox cb_sound;
	CheckBox cb_record;
	TextView tv_FwVer;
	TextView tv_Sn;
	TopFunctionBar topFunctionBar;
	private Spinner videoResolution;
	private Spinner imageResolution;
	private Spinner motiondetection;
	private Spinner flickerfrequency;
	private Spinner AWB;
	private SeekBar exposure;

	/**
	 * The order of the strings in each adapter is the contract with the camera: a spinner position
	 * is passed straight to the CameraCommand setter and is also the value the menu parser stores
	 * in the matching *Ret field.
	 */
	private ArrayAdapter<String> videoResolutionAdapter;
	private ArrayAdapter<String> imageResolutionAdapter;
	private ArrayAdapter<String> motiondetectionAdapter;
	private ArrayAdapter<String> flickerfrequencyAdapter;
	private ArrayAdapter<String> AWBAdapter;

	private ProgressDialog progressDialog;
	private int mFlicker = 0;
	/**
	 * Each *Ret field holds a spinner position parsed from a camera reply and applied by mHandler.
	 * They start at 0, so a reply that matches no known value leaves the first entry selected.
	 */
	private int mFlickerRet = 0;
	private int mAWB = 0;
	private int mAWBRet = 0;
	private int mMTD = 0;
	private int mMTDRet = 0;
	private int mVideores = 0;
	private int mVideoresRet = 0;
	private int mImageres = 0;
	private int mImageresRet = 0;
	/**
	 * Seek bar progress from 0 to 12, where 6 is EV0; see the EV parser for the mapping.
	 */
	private int mEVRet = 0;
	/**
	 * Text after "Camera.Menu.FWversion=" in the camera reply; also copied into Application.FwVer.
	 */
	private String mFWVersionRet ="";
	private boolean MenuRefresh = false;
	boolean firstGetSetting = false;
	/**
	 * Must equal the number of AsyncHttpGet queries fired in GetMenuSettingsValues.onPostExecute,
	 * seven, or mHandler never fires or fires early.
	 */
	int requestNumTotal = 7;
	/**
	 * Incremented by updateHandler for each counted answer and not reset in this class.
	 */
	int requestNumSend = 0;
	RelativeLayout rl_forbid,rl_upload,rl_download;
	CheckBox cb_upload,cb_download,cb_moveCheck,cb_dog,cb_adas,cb_powerOnSound,cb_stopCar;
	RelativeLayout rl_wifi;
	RelativeLayout rl_edog;
	RelativeLayout rl_reset;

	FileDb fileDb;

	@Override
	protected int getContentViewId() {
		return R.layout.mine_common_set;
	}

	@Override
	protected void initMember() {
		// Released by fileDb.finish() in onDestroy.
		fileDb = new FileDb(this, true);
	}

	@Override
	protected void findWidget() {

		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
		// Routes top bar clicks to onClickBack and the other TopFunctionBarInterface callbacks
		// below.
		topFunctionBar.setResponse(this);

		rg_recordTime = (RadioGroup) findViewById(R.id.rg_recordTime);
		rg_gsensor = (RadioGroup) findViewById(R.id.rg_gsensor);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		tv_FwVer = (TextView) findViewById(R.id.tv_FwVer);
		tv_Sn = (TextView) findViewById(R.id.tv_Sn);

		rl_download = (RelativeLayout) findViewById(R.id.rl_download);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		rl_forbid = (RelativeLayout) findViewById(R.id.rl_forbid);
		// The rows are hidden, but their checkboxes are still wired below, so stored preference
		// values keep their effect.
		rl_forbid.setVisibility(View.GONE);
		rl_upload.setVisibility(View.GONE);
		rl_download.setVisibility(View.GONE);

		cb_download = (CheckBox) findViewById(R.id.cb_download);
		cb_upload = (CheckBox) findViewById(R.id.cb_upload);

		rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
		rl_edog = (RelativeLayout) findViewById(R.id.rl_edog);

		// State is restored before the listeners are attached, so these setChecked calls neither
		// rewrite the preferences nor call pathTransform.
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", false)){
			cb_download.setChecked(true);
		}
		if(SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", false)){
			cb_upload.setChecked(true);
		}
		cb_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					// Enabling the option first calls pathTransform("photo.txt") and then stores
					// the flag; disabling only clears the flag.
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", true);
				}else{
					SharedPreferencesDealRemote.getInstance().setKeyValue("download_by_takePhoto", false);
				}
			}
		});
		cb_upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", true);
				}else{
					SharedPreferencesDealRemote.getInstance().setKeyValue("upload_auto", false);
				}
			}
		});
		cb_dog = (CheckBox) findViewById(R.id.cb_dog);
		cb_dog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
			}
		});

		rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
		rl_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Factory reset asks for confirmation first. Confirming stops any recording
				// through setStandby, which can block the UI thread for a second, and then sends
				// the reset command.
				new AlertDialog.Builder(MineCamera.this)
						.setTitle(Application.getAppString(R.string.reset))
						.setMessage(Application.getAppString(R.string.tip_sure)).setIcon(R.drawable.ic_launcher)
						.setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MineCamera.this
										.setStandby();
								// The camera's reply is only reported as a toast; nothing on this
								// screen is reloaded after a reset.
								AiproInternet.AsyncHttpGet("http://"+Application.DVR_IP+ CameraCommand.CGI_PATH + "?action=set&property=FactoryReset&value=Camera",new TextHttpResponseHandler(){
									@Override
									public void onSuccess(int statusCode, Header[] headers,
														  String responseString) {
										Logd("--------onSuccess:" + responseString);
										Application
												.showToast(R.string.message_setting_succeed);
									}

									@Override
									public void onFailure(int statusCode, Header[] headers,
														  String responseString, Throwable throwable) {
										Application
												.showToast(R.string.message_setting_failed);
										Log.e("MYZ", "onFail 22222");
									}

								});

								// The dialog closes as soon as the request is queued, without
								// waiting for the camera's answer.
								dialog.dismiss();
							}
						}).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create().show();
			}
		});
		videoResolution = (Spinner) findViewById(R.id.cameraSettingsVideoResolutionSpinner);
		// Positions 0 to 3 are 1080p 30, 720p 30, 720p 60 and VGA, the same order the VideoRes
		// parser uses.
		videoResolutionAdapter = new ArrayAdapter<String>(
				MineCamera.this,
				android.R.layout.simple_spinner_item,
				new String[]{"1080p 30", "720p 30", "720p 60", "VGA"});
		videoResolutionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoResolution.setAdapter(videoResolutionAdapter);

		imageResolution = (Spinner) findViewById(R.id.cameraSettingsImageResolutionSpinner);
		// Positions 0 VGA, 1 1.2M, 2 2M and 3 3M; the ImageRes parser maps the larger sizes it
		// knows to 0 as well.
		imageResolutionAdapter = new ArrayAdapter<String>(
				MineCamera.this,
				android.R.layout.simple_spinner_item,
				new String[]{"VGA", "1.2M", "2M","3M"});

		imageResolutionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		imageResolution.setAdapter(imageResolutionAdapter);
		/*MTD Sensitivity*/
		motiondetection = (Spinner) findViewById(R.id.cameraSettingsmotiondetectionSpinner);
		// Off, Low, Middle and High sit at positions 0 to 3, matching the MTD parser.
		motiondetectionAdapter = new ArrayAdapter<String>(MineCamera.this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.label_Off), getResources().getString(R.string.label_Low), getResources().getString(R.string.label_Middle), getResources().getString(R.string.label_High)});

		motiondetectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		motiondetection.setAdapter(motiondetectionAdapter);
		/*Flicker*/
		flickerfrequency = (Spinner) findViewById(R.id.cameraSettingsflickerSpinner);
		// 50 Hz is position 0 and 60 Hz is position 1, matching the Flicker parser.
		flickerfrequencyAdapter = new ArrayAdapter<String>(MineCamera.this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.Flicker_50), getResources().getString(R.string.Flicker_60)});

		flickerfrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		flickerfrequency.setAdapter(flickerfrequencyAdapter);
		/*AWB*/
		AWB = (Spinner) findViewById(R.id.cameraSettingswhitebalanceSpinner);
		// Seven entries in the same order as the AWB parser: Auto 0, Daylight 1, Cloudy 2, the
		// three fluorescent types 3 to 5, and Incandescent 6.
		AWBAdapter = new ArrayAdapter<String>(MineCamera.this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.AWB_Auto) , getResources().getString(R.string.AWB_Daylight), getResources().getString(R.string.AWB_Cloudy),getResources().getString(R.string.AWB_Fluorescent_W), getResources().getString(R.string.AWB_Fluorescent_N), getResources().getString(R.string.AWB_Fluorescent_D), getResources().getString(R.string.AWB_Incandescent) });

		AWBAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AWB.setAdapter(AWBAdapter);
		/*EV*/
		exposure = (SeekBar) findViewById(R.id.ExposureseekBar1);
		// A maximum of 12 gives 13 steps, one per EV value the parser knows, from EVN200 at 0 to
		// EVP200 at 12.
		exposure.setMax(12);
		exposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				URL url = CameraCommand.commandSetEVUrl(progress);
				if(null != url) {
					new CameraSettingsSendRequest().execute(url);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Sends the same record command that setStandby uses to stop recording, but here only when
		// the camera is not recording (as after a setting change), so it records again as the
		// screen closes.
		if (!Application.mRecordStatus.equals("Recording")) {
			// Runs on the UI thread before super.onDestroy; the request is fire-and-forget, and
			// its result does not change mRecordStatus.
			URL url = CameraCommand.commandCameraRecordUrl();
			if (url != null) {
				new CameraCommand.SendRequest(false).execute(url);
			}
		}
		// Released before super.onDestroy so the database is closed while the activity still
		// exists.
		fileDb.finish();
		super.onDestroy();
	}

	@Override
	public void onClickBack() {
		// Closing the screen leads to onDestroy, which can send the record command.
		finish();
	}

	private void showSuccess() {
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	public void onClickChooseBtn() {

	}

	@Override
	public void onClickFunctionBtn() {

	}

	@Override
	public void onClickMore(boolean type_remove) {

	}

	/**
	 * what codes for handler. Both cases dismiss progressDialog and clear it, so it must be
	 * showing when either message arrives.
	 */
	public static final int ADJUST_TIME_FLAG = 272;
	public static final int FORMAT_FLAG = 288;

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ADJUST_TIME_FLAG:

					progressDialog.dismiss();
					progressDialog = null;
					break;
				case FORMAT_FLAG:
					progressDialog.dismiss();
					progressDialog = null;
					break;
			}
		}
	};


	/**
	 * Dispatches by view id. Navigation rows open their screens; the format and SD entries first
	 * talk to the camera.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_wifi:
				Intent intent = new Intent(this, DeviceSettingAct.class);
				startActivity(intent);
				break;
			case R.id.rl_help:
				intent = new Intent(this, HelpAct.class);
				startActivity(intent);
				break;
			case R.id.rl_about:
				intent = new Intent(this, AboutAct.class);
				startActivity(intent);
				break;
			case R.id.bt_adjustTime:
				startActivity(new Intent(this, AdjustTime.class));
				break;
			case R.id.bt_format:
				// setCancelable(false) forces the user to pick a button. Confirming stops
				// recording through setStandby and then sends the format command. A null URL
				// returns quietly with no toast.
				new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
						.setTitle(Application.getAppString(R.string.formatSD))
						.setMessage(Application.getAppString(R.string.tip_sure))
						.setCancelable(false)
						.setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setStandby();

								URL url = CameraCommand.commandSetFormatUrl();
								if(null==url){
									return;
								}
								Logd("--------commandSetFormatUrl：" + url);
								AiproInternet.AsyncHttpGet(url.toString(),new TextHttpResponseHandler(){
									@Override
									public void onSuccess(int statusCode, Header[] headers,String responseString) {
										Logd("--------onSuccess:" + responseString);
										Application.showToast(R.string.message_setting_succeed);
										}

									@Override
									public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
										Application.showToast(R.string.message_setting_failed);
										Log.e("MYZ", "onFail 33333");
									}});

							}
						}).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				break;
			case R.id.bt_SDManager:
				// Open the SD card screen only when the camera reports a card
				AsyncHttpClient client = new AsyncHttpClient();
				// Builds the URL with a literal "/cgi-bin/Config.cgi" path and its own client
				// instead of AiproInternet.
				client.get("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SDIsExist", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						Logd("----------onSuccess:" + responseString);
						// Lower-cases the whole reply and opens SDStatus if "true" appears
						// anywhere in it; any other reply, or a failed request, only shows a
						// toast.
						if( responseString.toLowerCase().contains("true")) {
							startActivity(new Intent(MineCamera.this, SDStatus.class));
						}else{
							Application.showToast(Application.getAppString(R.string.tip_check_sd_failure));
						}
					}
				});
				break;
			default:
				break;
		}
	}

	// Stops a running recording and gives the camera time to switch before a setting is sent
	private void setStandby() {
		// The status is set to "Standby" locally without waiting for the camera, so a second
		// setting change in a row skips the stop. The one-second sleep runs on the caller's
		// thread, and every caller in this class calls from a UI listener.
		if (Application.mRecordStatus.equals("Recording")) {
			URL url = CameraCommand.commandCameraRecordUrl();
			if (url != null) {
				new CameraCommand.SendRequest(false).execute(url);
			}
			Application.mRecordStatus = "Standby";
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initOther() {
		// All five reads are asynchronous, so their answers may arrive in any order; each one only
		// touches its own widgets and fields.
		new GetRecordStatus().execute();
		new GetMenuSettingsValues().execute();
		getMuteStatus();

		getVideoRecordLength();

		getGSenser();
	}


	public void getGSenser(){
		URL url = CameraCommand.commandGetGSensor();
		if(null==url){return ;}
		// On failure the radio group gets no listener, so the user's choices there are not sent.
		AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
										  Throwable throwable) {
						return;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Logd("-----getGSenser---onSuccess:"+responseString);
						try{
							// The '=' index is taken from the original string, which works because
							// upper-casing leaves ASCII text the same length. For a reply ending
							// in "=LEVEL3", the code keeps "LEVEL3", and characters 5 to 6 give
							// level 3.
							responseString = responseString.toUpperCase().substring(responseString.indexOf("=") + 1);
							Logd("-----getGSenser---onSuccess2:"+responseString);
							int level=0;
							if (responseString.contains("LEVEL")) {
								level = Integer.valueOf(responseString.substring(5,6));
							}

							// OFF checks rb_gsensor0, levels 0 and 1 check rb_gsensor1, 2 and 3
							// check rb_gsensor2, and 4 or more checks rb_gsensor3. A reply that
							// fails to parse throws into the catch and leaves no button checked.
							if (responseString.equals("OFF")) {
								rg_gsensor.check(R.id.rb_gsensor0);
							} else if (level < 2) {
								rg_gsensor.check(R.id.rb_gsensor1);
							} else if (level < 4) {
								rg_gsensor.check(R.id.rb_gsensor2);
							} else {
								rg_gsensor.check(R.id.rb_gsensor3);
							}
						}catch (Exception e){e.printStackTrace();}


						// The listener is attached after the check above, so showing the camera's
						// value does not write it back.
						rg_gsensor
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group,
																 int checkedId) {
										// Each button writes one fixed level: rb_gsensor1 sends
										// LEVEL0, rb_gsensor2 sends LEVEL2 and rb_gsensor3 sends
										// LEVEL4. A camera that reported LEVEL3 and is then
										// reselected gets LEVEL2.
										switch (rg_gsensor
												.getCheckedRadioButtonId()) {
											case R.id.rb_gsensor0:
												setGSenser("OFF");
												break;
											case R.id.rb_gsensor1:
												setGSenser("LEVEL0");
												break;
											case R.id.rb_gsensor2:
												setGSenser("LEVEL2");
												break;
											case R.id.rb_gsensor3:
												setGSenser("LEVEL4");
												break;
										}
									}
								});
					}
				});
	}

	public void setGSenser(String level){
		// Recording is stopped first, with its one-second pause, and the level string is passed
		// unchanged to CameraCommand.
		setStandby();
		URL url = CameraCommand.commandSetGSensor(level);
		if(null==url){
			return ;
		}
		AiproInternet.AsyncHttpGet(url.toString(),new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("--------onSuccess:" + responseString);
				Application.showToast(R.string.message_setting_succeed);
				}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Application.showToast(R.string.message_setting_failed);
				Log.e("MYZ", "onFail 44444");
				}});
	}
	public void getVideoRecordLength(){
		URL url = CameraCommand.commandGetLoopingVideo();
		if(null==url){return ;}
		AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("-----getVideoRecordLength---onSuccess:"+responseString);
				try{
					// Keeps the text between '=' and "MIN", found in the original string. A reply
					// ending in "=3MIN" gives "3" and checks rb2. A reply without "MIN" makes
					// substring throw, which the catch absorbs.
					responseString = responseString.toUpperCase().substring(responseString.indexOf("=") + 1, responseString.indexOf("MIN"));
					Logd("-----getVideoRecordLength---onSuccess2:"+responseString);
					// Only 1, 3 and 5 minutes have buttons; any other length leaves the group as
					// it was.
					if (responseString.equals("1")) {
						rg_recordTime.check(R.id.rb1);
					} else if (responseString.equals("3")) {
						rg_recordTime.check(R.id.rb2);
					} else if (responseString.equals("5")) {
						rg_recordTime.check(R.id.rb3);
					}
				}catch (Exception e){e.printStackTrace();}

				// The listener is attached only after the camera answers, so a failed read leaves
				// the loop length buttons inactive.
				rg_recordTime
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								switch (rg_recordTime
										.getCheckedRadioButtonId()) {
									case R.id.rb1:
										setVideoRecordLength("1MIN");
										break;
									case R.id.rb2:
										setVideoRecordLength("3MIN");
										break;
									case R.id.rb3:
										setVideoRecordLength("5MIN");
										break;
								}
							}
						});
			}

		});
	}

	public void setVideoRecordLength(String leng){
		// Recording is stopped first, then a value such as "3MIN" is sent in the same format the
		// reader parses.
		setStandby();
		URL url = CameraCommand.commandSetLoopingVideo(leng);
		if(null==url){
			return ;
		}
		AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("--------onSuccess:" + responseString);
				Application.showToast(R.string.message_setting_succeed);
				}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Application.showToast(R.string.message_setting_failed);
				Log.e("MYZ", "onFail 5555555");
			}

		});

	}

	public void getMuteStatus(){
		AiproInternet.AsyncHttpGet( "http://"+Application.DVR_IP+ CameraCommand.CGI_PATH + "?action=get&property=Camera.Menu.MuteStatus",new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("--------onSuccess:" + responseString);
				// The reply is lower-cased, and the sound box is checked if "=on" appears anywhere
				// in it.
				if(responseString.toLowerCase().contains("=on")) {
					cb_sound.setChecked(true);
				}else{
					cb_sound.setChecked(false);
				}
				// The listener is attached after setChecked, so showing the camera's value sends
				// nothing; a failed read attaches no listener at all.
				cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						setVideoSound();
					}
				});
				}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
	}

	public void setVideoSound(){
		// The same value=mute request is sent whether the box was checked or unchecked; the
		// checkbox state is not part of the URL.
		AiproInternet.AsyncHttpGet("http://"+Application.DVR_IP+ CameraCommand.CGI_PATH + "?action=set&property=Video&value=mute", new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("--------onSuccess:" + responseString);
				Application.showToast(R.string.message_setting_succeed);
				}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Application.showToast(R.string.message_setting_failed);
				Log.e("MYZ", "onFail 66666");
				}
			});
	}
	/**
	 * Runs one background menu request and then, on the UI thread, fires the seven property
	 * queries whose answers feed mHandler.
	 */
	private class GetMenuSettingsValues extends AsyncTask<URL, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(URL... params) {
			String result = null;
			URL url = CameraCommand.commandGetMenuSettingsValuesUrl();
			if (null != url) {
				result = CameraCommand.sendRequest(url);
			}
			return result;
		}

		// Refreshes the menu once every setting query has answered
		private void updateHandler() {
			// Counts both failures and non-empty successes. With seven queries, the seventh call,
			// whichever property it is for, sends the empty message that makes mHandler update the
			// widgets. A success with a null or empty body is not counted, so the total is not
			// reached and mHandler does not run.
			requestNumSend++;
			if (requestNumSend == requestNumTotal) {
				mHandler.sendMessage(mHandler.obtainMessage());
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// Common prefix; each query appends a property name such as "VideoRes" or "EV".
			String URLSV = new String("http://"+CameraCommand.getCameraIp() +
					"/cgi-bin/Config.cgi?action=get&property=Camera.Menu.");
			try {
				AiproInternet.AsyncHttpGet(URLSV+"VideoRes", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// "1080" is checked first. For 720 the frame rate decides: a reply
							// with "30" gives 1, one with "60" gives 2. A reply matching nothing
							// keeps the previous value but is still counted.
							if (responseString.indexOf("1080") != -1) mVideoresRet = 0;
							else if (responseString.indexOf("720") != -1 && responseString.indexOf("30") != -1) mVideoresRet = 1;
							else if (responseString.indexOf("720") != -1 && responseString.indexOf("60") != -1) mVideoresRet = 2;
							else if (responseString.indexOf("VGA") != -1) mVideoresRet = 3;

							updateHandler();
						}
					}
				});
				AiproInternet.AsyncHttpGet(URLSV+"ImageRes", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// Order matters because of substring matches. "12M" is tested before
							// "2M", and "1.2M" before "2M", since both contain "2M". A reply of
							// "1.2M" gives 1, "3M" gives 3, and 14M, 12M, 8M, 5M or VGA give 0.
							if (responseString.indexOf("14M") != -1)	mImageresRet = 0;
							else if (responseString.indexOf("12M") != -1)	mImageresRet = 0;
							else if (responseString.indexOf("8M") != -1)	mImageresRet = 0;
							else if (responseString.indexOf("5M") != -1)	mImageresRet = 0;
							else if (responseString.indexOf("3M") != -1)	 mImageresRet = 3;
							else if (responseString.indexOf("1.2M") != -1) mImageresRet = 1;
							else if (responseString.indexOf("2M") != -1)	 mImageresRet = 2;
							else if (responseString.indexOf("VGA") != -1)	 mImageresRet = 0;

							updateHandler();
						}
					}
				});
				AiproInternet.AsyncHttpGet(URLSV+"MTD", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// Upper-case keywords map to the Off, Low, Middle and High positions 0
							// to 3.
							if (responseString.indexOf("OFF") != -1) mMTDRet =0;
							else if (responseString.indexOf("LOW") != -1)  mMTDRet =1;
							else if (responseString.indexOf("MIDDLE") != -1)  mMTDRet = 2;
							else if (responseString.indexOf("HIGH") != -1)  mMTDRet =3;
							updateHandler();
						}
					}
				});
				AiproInternet.AsyncHttpGet(URLSV+"AWB", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// FLUORESCENT1 to FLUORESCENT3 map to positions 3 to 5, in the same
							// order as the three fluorescent entries in AWBAdapter.
							if (responseString.indexOf("AUTO") != -1) mAWBRet =0;
							else if (responseString.indexOf("DAYLIGHT") != -1)  mAWBRet =1;
							else if (responseString.indexOf("CLOUDY") != -1)  mAWBRet = 2;
							else if (responseString.indexOf("FLUORESCENT1") != -1)  mAWBRet = 3;
							else if (responseString.indexOf("FLUORESCENT2") != -1)  mAWBRet = 4;
							else if (responseString.indexOf("FLUORESCENT3") != -1)  mAWBRet = 5;
							else if (responseString.indexOf("INCANDESCENT") != -1)  mAWBRet =6;
							updateHandler();
						}
					}
				});
				AiproInternet.AsyncHttpGet(URLSV+"Flicker", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// Any reply containing "50" selects 50 Hz at 0; every other non-empty
							// reply selects 60 Hz at 1.
							if (responseString.indexOf("50") != -1)  mFlickerRet =0;
							else 	mFlickerRet =1;

							updateHandler();
						}
					}
				});
				AiproInternet.AsyncHttpGet(URLSV+"FWversion", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// Keeps everything after the key, including any trailing text. A reply
							// without the key leaves the old version but is still counted.
							String[] newFwVer = responseString.split("Camera.Menu.FWversion=");
							if (newFwVer.length > 1) {
								mFWVersionRet = newFwVer[1];
								Application.FwVer = mFWVersionRet;
							}
							updateHandler();
						}
					}

				});
				AiproInternet.AsyncHttpGet(URLSV+"EV", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   String responseString, Throwable throwable) {
						updateHandler();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						if (responseString != null && !responseString.isEmpty()) {
							// Each code maps to its seek bar step. For example, EVN200 gives 0,
							// EV0 gives 6 and EVP067 gives 8. No EVN or EVP code contains "EV0",
							// so their order before it does not matter.
							if (responseString.indexOf("EVN200") != -1) mEVRet =0;
							else if (responseString.indexOf("EVN167") != -1)  mEVRet =1;
							else if (responseString.indexOf("EVN133") != -1)  mEVRet =2;
							else if (responseString.indexOf("EVN100") != -1)  mEVRet =3;
							else if (responseString.indexOf("EVN067") != -1)  mEVRet =4;
							else if (responseString.indexOf("EVN033") != -1)  mEVRet =5;
							else if (responseString.indexOf("EV0") != -1)  mEVRet =6;
							else if (responseString.indexOf("EVP033") != -1)  mEVRet =7;
							else if (responseString.indexOf("EVP067") != -1)  mEVRet =8;
							else if (responseString.indexOf("EVP100") != -1)  mEVRet =9;
							else if (responseString.indexOf("EVP133") != -1)  mEVRet =10;
							else if (responseString.indexOf("EVP167") != -1)  mEVRet =11;
							else if (responseString.indexOf("EVP200") != -1)  mEVRet =12;

							updateHandler();
						}
					}
				});
			} catch (Exception e) {

				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	/*Send the setting to Camera*/
	private class CameraSettingsSendRequest extends CameraCommand.SendRequest {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	// Shows the queried menu values, then attaches the listeners that send changes to the camera
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			videoResolution.setSelection(mVideoresRet, true);
			videoResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView av, View v, int position, long id) {


					// Changing the video resolution first stops the camera if it is recording, as
					// setStandby does. Unlike setStandby, there is no pause here.
					if(Application.mRecordStatus.equals("Recording"))
					{
						URL url = CameraCommand.commandCameraRecordUrl();
						if (url != null) {
							new CameraCommand.SendRequest(false).execute(url);
						}
						Application.mRecordStatus = "Standby";
					}
						// The spinner position is passed unchanged as the resolution index.
						URL url = CameraCommand.commandSetmovieresolutionUrl(position);
						if (null != url) {
							new CameraSettingsSendRequest().execute(url);
						}
				}
				@Override
				public void onNothingSelected(AdapterView av) {
				}
			});
			imageResolution.setSelection(mImageresRet, true);
			imageResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView av, View v, int position, long id) {
					URL url = CameraCommand.commandSetimageresolutionUrl(position);
					if(null != url) {
						new CameraSettingsSendRequest().execute(url);
					}
				}
				@Override
				public void onNothingSelected(AdapterView av) {
				}
			});

			motiondetection.setSelection(mMTDRet, true);
			motiondetection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView av, View v, int position, long id) {
					URL url = CameraCommand.commandSetmotiondetectionUrl(position);
					if(null != url) {
						new CameraSettingsSendRequest().execute(url);
					}
				}
				@Override
				public void onNothingSelected(AdapterView av) {
				}
			});
			flickerfrequency.setSelection(mFlickerRet, true);
			flickerfrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView av, View v, int position, long id) {
					URL url = CameraCommand.commandSetflickerfrequencyUrl(position);
					if(null != url) {
						new CameraSettingsSendRequest().execute(url);
					}
				}
				@Override
				public void onNothingSelected(AdapterView av) {
				}
			});
			AWB.setSelection(mAWBRet, true);
			AWB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView av, View v, int position, long id) {
					URL url = CameraCommand.commandSetAWBUrl(position);
					if(null != url) {
						new CameraSettingsSendRequest().execute(url);
					}
				}
				@Override
				public void onNothingSelected(AdapterView av) {
				}
			});

			// This call also makes the seek bar listener send the value back to the camera when
			// the stored EV differs from the current progress.
			exposure.setProgress(mEVRet);

			// Shows a fixed label followed by the parsed firmware text, which stays empty if that
			// query failed.
			tv_FwVer.setText("固件版本:"+mFWVersionRet);
		}
	};
}
