/*
 * Runs the login screen. findWidget binds the views and pre-fills the name and password saved in
 * UserInfoRecord, and initWidget wires the register, forgot-password and login clicks. A login
 * click opens a blocking dialog and calls loginAccount, which posts the credentials through
 * AiproInternet. On a reply whose data equals the expected success text, loginAccount stores the
 * JSESSIONID, login time, logout flag and credentials, then chains to getUserInfo, which stores
 * the account and finishes the activity. The dialog handle travels down this chain and is hidden
 * in each outcome the callbacks handle; a logout-timeout receiver lives from onAttach to
 * onDestroyView.
 */
package com.renvevel.aiproforremote.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.activity.FindPwd;
import com.renvevel.aiproforremote.activity.RegisterAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends MainFragment
{
	@Override
	public void onAttach(Activity activity)
	{
		// Registered on the host activity with IntentFilterFactory's filter 8, so a timeout toast
		// can appear while this fragment is attached; onDestroyView unregisters it and clears the
		// field.
		broadcastReciver = new BroadcastReceiverForLogin();
		activity.registerReceiver(broadcastReciver, IntentFilterFactory.getIntentFilter(8));
		super.onAttach(activity);
	}
	
	BroadcastReceiverForLogin broadcastReciver;
	
	public UserLoginFragment() 
	{
		// The screen title comes from string resources and is handed to MainFragment.
		super(Application.getAppString(R.string.aipro_title_user));
		Application.getInstance();
	}

	@Override
	public void initMember() 
	{
		
	}

	@Override
	public int getLayoutViewId() 
	{
		return R.layout.fragment_userlogin;
	}
	
	TextView tv_UserRegister ;
	TextView tv_ForgetPwd ;
	public AutoHideTip mAutoHideTip;
	Button btn_UserLogin;
	EditText et_login_name;
	EditText et_login_password;

	@Override
	public void findWidget() 
	{
		tv_UserRegister = (TextView)mView.findViewById(R.id.fragment_login_btn_register);
		// Wraps the layout's own label text in <u> so that Html.fromHtml renders it underlined;
		// the same is done for the forgot-password label below.
		tv_UserRegister.setText(Html.fromHtml("<u>" + tv_UserRegister.getText().toString() + "</u>"));
		tv_ForgetPwd = (TextView)mView.findViewById(R.id.fragment_login_btn_forgetPWD);
		tv_ForgetPwd.setText(Html.fromHtml("<u>" + tv_ForgetPwd.getText().toString() + "</u>"));
		btn_UserLogin = (Button) mView.findViewById(R.id.fragment_login_btn_login);
		et_login_name = (EditText) mView.findViewById(R.id.fragment_login_et_username);
		et_login_password = (EditText) mView.findViewById(R.id.fragment_login_et_userpasswd);
		
		mAutoHideTip = (AutoHideTip) mView.findViewById(R.id.act_autohidetip);
		// Each null check keeps the layout's default field text when UserInfoRecord holds no saved
		// value.
		if(UserInfoRecord.getInstance().getLoginUserName() != null)
		{
			et_login_name.setText(UserInfoRecord.getInstance().getLoginUserName());
		}
		if(UserInfoRecord.getInstance().getLoginUserPassword() != null)
		{
			et_login_password.setText(UserInfoRecord.getInstance().getLoginUserPassword());
		}
	}

	@Override
	public void initWidget() 
	{
		tv_UserRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getActivity(), RegisterAct.class);
				getActivity().startActivity(intent);
			}
			
		});
		
		tv_ForgetPwd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getActivity(), FindPwd.class);
				getActivity().startActivity(intent);
			}
			
		});

		btn_UserLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is created before the request starts, and its handle goes down to the
				// async callbacks so that they can retitle and hide it.
				UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(getActivity(), R.string.title_login_aipro, R.string.dialog_tip_register);
				loginAccount(et_login_name.getText().toString(), et_login_password.getText().toString(), obstructControlHandler);
			}
		});
	}

	@Override
	public void initOther()
	{
		if(UserInfoRecord.getInstance().getHandLogout() != 1 && UserInfoRecord.getInstance().getLoginUserName() != null) //被动登出
		{
			UserInfoRecord.getInstance().getLoginUserPassword();
		}
	}
	
	public void loginAccount(String account, final String password, final UtilAssist.ObstructControlHandler ObstructControlHandlerEx)
	{
		// Final copies let the anonymous response handler below capture these values.
		final String username = account;
		final String passwordEx = password;
		final UtilAssist.ObstructControlHandler obstructControlHandlerEx = ObstructControlHandlerEx;
		Logd("150325 -- loginAccount -- account = "+account);
		obstructControlHandlerEx.ObstructDialogChangeTitle(R.string.dialog_tip_login_info); 
		AiproInternet.userLogin(username, passwordEx, new TextHttpResponseHandler()
		{

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3)
			{
				obstructControlHandlerEx.ObstructDialogHide();
				Application.showToast(R.string.dialog_tip_login_fail);
				Logd("150321 - arg2 = " + arg2);
				return;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2)
			{
				Logd("150321 -- onSuccess -- arg2 = " + arg2);
				// A null result means Gson could not map the body, and it is treated as a failed
				// login.
				NormalReturn nr = (NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
				if(nr == null){
					Application.showToast(R.string.dialog_tip_login_fail);
					obstructControlHandlerEx.ObstructDialogHide();
					return;
				}
								
				// Only this exact data string counts as success; any other value, including null,
				// shows the server's error message instead.
				if(nr.getData() != null && nr.getData().equals("登录成功"))
				{
					// 从Set-Cookie头中取出JSESSIONID
					for(int i = 0; i < arg1.length; i++)
					{	
						Log.d("yzy","head:"+arg1.clone()[i].getName());
						if(arg1.clone()[i].getName().equals("Set-Cookie"))
						{
							if(arg1.clone()[i].getValue().indexOf("JSESSIONID=") != -1)
							{
								String tempValue = arg1.clone()[i].getValue();  
								// Takes the text between the first '=' and the first ';', e.g. a
								// value of "JSESSIONID=abc123; Path=/" stores "abc123"; a value
								// with no ';' makes indexOf return -1 and substring throws.
								UserInfoRecord.getInstance().setSessionId(tempValue.substring(tempValue.indexOf("=") + 1, tempValue.indexOf(";")));
							}
						}
					}

					Logd("150321 -yzy- username = "+username);
					Date time = new Date();
					// Stored in whole seconds since the epoch, e.g. 1700000000123 ms becomes
					// 1700000000.
					long timeStamp =  time.getTime()/1000;
					UserInfoRecord.getInstance().setLoginTime(timeStamp);
					// 0 here, as opposed to 1, is what initOther checks to tell a hand logout
					// apart from any other.
					UserInfoRecord.getInstance().setHandLogout(0);
					UserInfoRecord.getInstance().setLoginUserNameAndPassword(username, passwordEx, true);
					Application.getInstance().addUserLoginInfo();
					// The dialog stays open across this second request and is hidden in
					// getUserInfo's callbacks.
					getUserInfo(username, passwordEx, obstructControlHandlerEx);

					
				}else{
					Application.showToast(nr.getErrorMessage());
					obstructControlHandlerEx.ObstructDialogHide();
				}
			}
		});
		
	}
	
	/**
	 * Called only after a successful login; when the reply's success field is true, it stores the
	 * parsed account data and finishes the host activity.
	 */
	public void getUserInfo(String username, String password, final UtilAssist.ObstructControlHandler obstructControlHandlerEx)
	{
		AiproInternet.getUserInfo(new TextHttpResponseHandler()
		{
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3)
			{
				obstructControlHandlerEx.ObstructDialogHide();
				return;
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2)
			{
				Logd("150303 - onSuccess - arg2 = " + arg2);
				JSONObject strJson;
				try
				{
					strJson = new JSONObject(arg2);
					// getBoolean throws JSONException when "success" is missing or not a boolean;
					// that lands in the catch and still reaches the hide below.
					boolean isScuess = strJson.getBoolean("success");
					if(isScuess)
					{
						AccountInfoReturn air = (AccountInfoReturn) GsonDeal.jsonObjectFromString(arg2, AccountInfoReturn.class);
						UserInfoRecord.getInstance().setAccount(air.getData());
						getActivity().finish();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Reached whether success was true or false and after a caught parse error, so the
				// dialog closes in each of those cases.
				obstructControlHandlerEx.ObstructDialogHide();

			}
		});
	}
	
	@Override
	public void onDestroyView()
	{
		// The null guard plus clearing the field stop a second unregister, which Android rejects
		// with IllegalArgumentException.
		if(broadcastReciver != null)
		{
			getActivity().unregisterReceiver(broadcastReciver);
			broadcastReciver = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Reacts only to the timeout action; any other action the filter lets through is ignored.
	 */
	class BroadcastReceiverForLogin extends  BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("aiproforcloud_logout_timeout"))
			{
				Logd("recevierForTimeOut:succeed2");
				Application.showToast("登录超时，请重新登录！");
			}		
		}
		
   }
}
