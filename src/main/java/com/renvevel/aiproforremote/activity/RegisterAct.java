/*
 * Runs the account registration screen: it checks the typed account and password, requests an SMS
 * check code, and shows a 60-second countdown on the button that was tapped. An SMS receiver can
 * fill the code field from an incoming message. On a successful register response the same
 * progress dialog handler passes from userRegister to loginAccount, which saves the session id and
 * credentials in UserInfoRecord, and then to getUserInfo, which saves the account and closes the
 * screen. The countdown timer and count are shared by getCheckCode and the register callback.
 * Every failure along the chain hides that dialog.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.RegisterResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends BaseActivity implements TopFunctionBarInterface
{
	/**
	 * Tag that Logd writes every message under.
	 */
	public static final String	TAG	= "HappyPlayer-LoginAct";
	TopFunctionBar				topFunctionBar;
	EditText					mETAccount;
	EditText					mETPassword;
	EditText					mETPasswordAffirm;
	EditText					mETCheckCode;
	TextView					mTVRenvevelProtocol;
	CheckBox					mCBReadProtocol;
	Button						mBtnRegister;
	AutoHideTip					mAutoHideTip;
	/**
	 * Inclusive upper bound on password length: 18 characters pass and 19 are rejected by
	 * checkUserAndPassword.
	 */
	public static final int		PASSWORD_MAX_LENGHT	= 18;
	/**
	 * Inclusive lower bound: 6 characters pass and 5 are rejected.
	 */
	public static final int		PASSWORD_MIN_LENGTH	= 6;
	/**
	 * Created by getCheckCode and cancelled when the countdown ends, when registration succeeds,
	 * or in onDestroy.
	 */
	Timer timer;
	/**
	 * Seconds left in the countdown. Each tick lowers it by one, and it goes back to 60 when the
	 * countdown finishes.
	 */
	int count = 60;
	/**
	 * Created in initOther, so initOther must run before onResume registers it.
	 */
	SmsReciver smsreciver;

	@Override
	public void Logd(String str)
	{
		Log.d(TAG, str);
	}

	@Override
	protected void onStop()
	{
		Logd("150321 -- onStop");
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		Logd("150321 -- onPause");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Listens for the SMS_RECEIVED broadcast, so SmsReciver can read incoming messages. It is
		// registered again on every resume.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsreciver, filter);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver and stops the countdown, so no more timer ticks post view
		// updates to this destroyed screen.
		this.unregisterReceiver(smsreciver);
		if (timer!=null){
		timer.cancel();
		timer=null;
		}
		super.onDestroy();
	}
	
	/**
	 * Parses every message in the broadcast. Only messages from one fixed sender update the check
	 * code field.
	 */
	public class SmsReciver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			Logd("----------SmsReciver ----------onReceive");
			if (bundle != null)
			{
				// The "pdus" extra holds raw PDUs. Each one is decoded separately with
				// createFromPdu.
				Object[] objArr = (Object[]) bundle.get("pdus");
				for (Object obj : objArr)
				{
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					Date date = new Date(sms.getTimestampMillis());// 时间
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String receiveTime = format.format(date);
					System.out.println("number:" + sms.getOriginatingAddress()
							+ "  time:" + sms.getTimestampMillis());
					// Messages from any other sender address are ignored.
					if (sms.getOriginatingAddress().equals("10690000000000"))
					{
						// Takes the first run of four digits in the body. For example, "code 4821,
						// valid 5 min" fills the field with "4821".
						Pattern p = Pattern.compile("[0-9]{4}");
						Matcher m = p.matcher(sms.getDisplayMessageBody());
						if (m.find())
						{
							String mobile = m.group();
							mETCheckCode.setText(mobile);
						}

					}
				}
			}
		}
	}
	
	@Override
	protected void findWidget()
	{
		// Binds the views that initOther and the click handlers use later.
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_register_topfunctionbar);
		mTVRenvevelProtocol = (TextView) findViewById(R.id.act_register_tv_apicalprotocol);
		mBtnRegister = (Button) findViewById(R.id.act_register_btn_register);
		mCBReadProtocol = (CheckBox) findViewById(R.id.act_register_cb_readprotoclo);
		mETAccount = (EditText) findViewById(R.id.act_register_et_account);
		mETPassword = (EditText) findViewById(R.id.act_register_et_password);
		mETPasswordAffirm = (EditText) findViewById(R.id.act_register_et_password_affirm);
		mETCheckCode = (EditText) findViewById(R.id.act_register_et_CheckCode);

		mAutoHideTip = (AutoHideTip) findViewById(R.id.act_register_autohidetip);
	}

	@Override
	protected void initOther()
	{
		topFunctionBar.setResponse(this);
		// Created before the listeners are set up, so the receiver object exists by the time
		// onResume registers it.
		smsreciver = new SmsReciver();

		mTVRenvevelProtocol.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});

		mBtnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field values are captured as finals at click time, so the callbacks below
				// use what was typed, not any later edits.
				final String strAccount = mETAccount.getText().toString();
				final String strPassword = mETPassword.getText().toString();
				final String strPasswordAffirm = mETPasswordAffirm.getText().toString();
				final String strCheckCode = mETCheckCode.getText().toString();

				// 账号输入检查
				if (!checkUserAndPassword(strAccount, strPassword, strPasswordAffirm))
					return;

				// 遮挡控制
				final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(RegisterAct.this,
						R.string.title_register_aipro, R.string.dialog_tip_register);

				// 注册
				AiproInternet.userRegister(strAccount, strPassword, strPasswordAffirm,strCheckCode, new RegisterResponseHandler()
				{
					@Override
					public void registerObject(String string)
					{
						Logd("150410 -- registerObject - state = " + string);

						// The response body is parsed as a NormalReturn. Its success flag decides
						// whether the flow continues to login.
						NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(string,NormalReturn.class);
						if (!normalReturn.isSuccess())
						{
							// On a server-side refusal the dialog is hidden and the server's
							// message is shown, and the user can tap register again.
							obstructControlHandler.ObstructDialogHide();
							mAutoHideTip.showTip(normalReturn.getErrorMessage());
							
							return;
						}

						// Stops the check code countdown, because the code has already been
						// accepted.
						if (timer != null)
							timer.cancel();
						// The dialog is kept open and retitled. loginAccount then retitles it
						// again and hides it when the chain ends.
						obstructControlHandler.ObstructDialogChangeTitle(R.string.dialog_tip_getuser_info);

						// 自动登录
						loginAccount(strAccount, strPassword,obstructControlHandler);
					}

					@Override
					public void onFailure(String error)
					{
						// A transport failure hides the dialog before passing the error to the
						// base handler.
						obstructControlHandler.ObstructDialogHide();
						Logd("150303 - onFailure - arg2 = " + error);
						super.onFailure(error);
					}
				});
			}
		});

	};

	String getUserName()
	{
		return mETAccount.getText().toString();
	}

	String getUserPassword()
	{
		return mETPassword.getText().toString();
	}
	
	/**
	 * Empties the account and both password fields. The check code field is left as it is.
	 */
	void clearRegisterInfo()
	{
		mETAccount.setText("");
		mETPassword.setText("");
		mETPasswordAffirm.setText(null);
	}

	void initMemeber()
	{
	};
	
	/**
	 * Only a mobile number can receive a code. The button passed in is disabled and counts down
	 * while the code request is sent.
	 */
	public void getCheckCode(View view)  //获取验证码
	{
		final String account=mETAccount.getText().toString();
		// An email account, which checkUserAndPassword accepts, is rejected here because no code
		// can be sent to it.
		if (!UtilAssist.isMobileNO(account))
		{
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror_mobile);
			return;
		}
		final Button bt_view=(Button)view;
		// The button stays disabled and gray until the countdown restores it, which blocks
		// repeated requests.
		bt_view.setEnabled(false);
		bt_view.setBackgroundResource(R.color.gray);
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				Logd("timer is in");
				// The timer task runs on a background thread, so all button changes are posted to
				// the UI thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Trace: the first tick shows 59, then 58, and so on. On the tick where
						// count is 1, the timer stops, the button's label and background come
						// back, and count is reset to 60. This happens about 59 seconds after the
						// tap.
						if (count<=1){
							timer.cancel();
							bt_view.setEnabled(true);
							bt_view.setBackgroundResource(R.drawable.text_btn);
							bt_view.setText(R.string.et_register_tip_get_check_code);
							count=60;
							return;
						}
						count--;
						String str=count+"";
						bt_view.setText(str);
					}
				});
			}
		};
		// First tick at once, then one every 1000 ms.
		timer.schedule(timerTask, 0 , 1000);		
		
		// The request is sent while the countdown runs. Whatever the response, the button stays
		// locked until the countdown ends.
		AiproInternet.userRegisterGetCheckCode(account, new RegisterResponseHandler()
		{
			@Override
			public void registerObject(String string)
			{
				Logd("150410 -- registerObject - state = " + string);

				NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(string,NormalReturn.class);
				if (!normalReturn.isSuccess())
				{
					mAutoHideTip.showTip(normalReturn.getErrorMessage());
					return;
				}
				// On success the server's data text is shown as a tip.
				mAutoHideTip.showTip(normalReturn.getData());
			}

			@Override
			public void onFailure(String error)
			{
				super.onFailure(error);
			}
		});	
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own tip. The account must
	 * be a mobile number or an email, the password must be 6 to 18 characters, the confirmation
	 * must match, and the protocol box must be ticked.
	 */
	boolean checkUserAndPassword(String userName, String password, String affirmPassword)
	{
		// 账号输入检查
		if (!UtilAssist.isMobileNO(userName) && !UtilAssist.isEmail(userName))
		{
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
			return false;
		}

		// 密码输入检查
		if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGHT)
		{
			mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
			return false;
		}

		// 重复输入密码检查
		if (!affirmPassword.equals(password))
		{
			mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
			return false;
		}

		// 确认读取服务协议检查
		if (mCBReadProtocol.isChecked() == false)
		{
			mAutoHideTip.showTip(R.string.dialog_tip_nocheckprotocol);
			return false;
		}

		return true;

	}

	/**
	 * The top bar's back button closes the screen.
	 */
	@Override
	public void onClickBack()
	{
		finish();
	}

	@Override
	public void onClickChooseBtn()
	{

	}

	@Override
	public void onClickFunctionBtn()
	{

	}

	@Override
	public void onClickMore(boolean isShow)
	{

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.act_register;
	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}

	/**
	 * Logs in with the newly registered credentials and keeps the same dialog shown until
	 * getUserInfo ends the chain.
	 */
	public void loginAccount(final String account, final String password,
			final UtilAssist.ObstructControlHandler obstructControlHandlerEx)
	{
		obstructControlHandlerEx.ObstructDialogChangeTitle(R.string.dialog_tip_registertologin_info);

		// 发送登录指令
		AiproInternet.userLogin(account, password, new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] responseHeaders, String responseString)
			{
				Logd("150310 -- Header -- arg1 = " + responseHeaders);
				// Finds any Set-Cookie header that carries JSESSIONID and stores the text between
				// the first "=" and the first ";". For example, "JSESSIONID=ABC123; Path=/" stores
				// "ABC123".
				for (int index = 0; index < responseHeaders.length; index++)
				{
					Header[] headers = responseHeaders.clone();
					if (headers[index].getName().equals("Set-Cookie")
							&& headers[index].getValue().indexOf("JSESSIONID=") != -1)
					{
						String sessionId = headers[index].getValue();
						UserInfoRecord.getInstance().setSessionId(
								sessionId.substring(sessionId.indexOf("=") + 1, sessionId.indexOf(";")));
					}
				}

				// 登录成功后，设置登录时间（秒）、账号和密码，同时获取账号信息
				UserInfoRecord.getInstance().setLoginTime(new Date().getTime() / 1000);
				UserInfoRecord.getInstance().setHandLogout(0);
				// Stores the account and password with the flag set to true before the account
				// info is requested.
				UserInfoRecord.getInstance().setLoginUserNameAndPassword(account, password, true);
				getUserInfo(account, password, obstructControlHandlerEx);
			}

			@Override
			public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable)
			{
				// The account is already registered at this point. Only the automatic login
				// failed, so the screen stays open with a toast.
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150305 - arg2 = " + responseString);
			}
		});

	}

	/**
	 * Final step of the chain: it fetches the account data and closes the screen once that data is
	 * stored.
	 */
	public void getUserInfo(final String account, final String password,
			final UtilAssist.ObstructControlHandler obstructControlHandlerEx)
	{
		AiproInternet.getUserInfo(new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				Logd("150303 - onSuccess - arg2 = " + responseString);
				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					// The account is stored and the screen closes only when "success" is true. A
					// false flag or malformed JSON leaves the screen open.
					if (jsonObject.getBoolean("success"))
					{
						AccountInfoReturn accountInfoReturn = (AccountInfoReturn) GsonDeal.jsonObjectFromString(responseString,
								AccountInfoReturn.class);
						UserInfoRecord.getInstance().setAccount(accountInfoReturn.getData());
						finish();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Reached after any successful HTTP response, whether or not the body could be
				// parsed, so the dialog never stays open.
				obstructControlHandlerEx.ObstructDialogHide();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150303 - onFailure - arg2 = " + responseString);
			}

		});
	}
}
