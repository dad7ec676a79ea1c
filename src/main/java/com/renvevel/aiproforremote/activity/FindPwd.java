/*
 * Resets a forgotten password in two cloud calls through AiproInternet.userFindPwd: the
 * one-argument form asks for a check code, and the four-argument form submits the new password
 * with it. A java.util.Timer drives a countdown on the check-code button; the timer field and
 * count are shared by the tick runnable, the next request and onDestroy, which cancels the timer.
 * Both responses are parsed as NormalReturn. A failure shows its error message in the AutoHideTip,
 * so the user stays on the screen.
 */
package com.renvevel.aiproforremote.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.RegisterResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.widget.AutoHideTip;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码：asks the cloud for a check code for the account, then sets a new password with that
 * code. Account and password rules are the ones of RegisterAct.
 */
public class FindPwd extends BaseActivity implements TopFunctionBarInterface
{
	public static final String	TAG	= "Aipro-FindPwd";
	TopFunctionBar				topFunctionBar;
	EditText					mETAccount;
	EditText					mETCheckCode;
	EditText					mETPassword;
	EditText					mETPasswordAffirm;
	Button						mBtnCheckCode;
	Button						mBtnSubmit;
	AutoHideTip					mAutoHideTip;
	Timer timer;
	/**
	 * Seconds left on the check-code button; reset to 60 when the countdown ends.
	 */
	int count = 60;

	@Override
	public void Logd(String str)
	{
		// Logs under this activity's TAG.
		Log.d(TAG, str);
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.act_find_pwd;
	}

	@Override
	protected void findWidget()
	{
		topFunctionBar = (TopFunctionBar) findViewById(R.id.act_findpwd_topfunctionbar);
		mETAccount = (EditText) findViewById(R.id.act_findpwd_et_account);
		mETCheckCode = (EditText) findViewById(R.id.act_findpwd_et_checkcode);
		mETPassword = (EditText) findViewById(R.id.act_findpwd_et_password);
		mETPasswordAffirm = (EditText) findViewById(R.id.act_findpwd_et_password_affirm);
		mBtnCheckCode = (Button) findViewById(R.id.act_findpwd_btn_checkcode);
		mBtnSubmit = (Button) findViewById(R.id.act_findpwd_btn_submit);
		mAutoHideTip = (AutoHideTip) findViewById(R.id.act_findpwd_autohidetip);
	}

	@Override
	protected void initWidget()
	{
		topFunctionBar.hideAllBtn();
		topFunctionBar.setResponse(this);
		topFunctionBar.SetTitle(Application.getAppString(R.string.findpwd_title));

		mBtnCheckCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getCheckCode(mBtnCheckCode);
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetPassword();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// The countdown must not keep posting to a destroyed activity.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	boolean checkAccount(String account)
	{
		// Accepts a mobile number or an e-mail address as UtilAssist defines them. On rejection
		// the tip is already shown, so callers just return.
		if (!UtilAssist.isMobileNO(account) && !UtilAssist.isEmail(account))
		{
			mAutoHideTip.showTip(R.string.dialog_tip_accountformaterror);
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码：disables the button for 60 s, counting down, and asks the cloud to send a code to
	 * the account.
	 */
	void getCheckCode(final Button bt_view)
	{
		final String account = mETAccount.getText().toString();
		// With an invalid account there is neither a countdown nor a request.
		if (!checkAccount(account))
			return;

		// The button is disabled and grey while counting, so a second click cannot start another
		// timer over the same field.
		bt_view.setEnabled(false);
		bt_view.setBackgroundResource(R.color.gray);
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the Timer's thread. Button updates and every change to count
				// are posted to the UI thread, so count is only touched there.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The first tick comes at once and shows 59. The tick at about 58 s shows
						// 1, and the next tick, with count at 1, ends the countdown and re-enables
						// the button.
						if (count <= 1)
						{
							if (timer != null)
								timer.cancel();
							bt_view.setEnabled(true);
							bt_view.setBackgroundResource(R.drawable.text_btn);
							bt_view.setText(R.string.et_register_tip_get_check_code);
							// count is reset so the next request counts down from 60 again.
							count = 60;
							return;
						}
						count--;
						bt_view.setText(String.valueOf(count));
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);

		// The request runs alongside the countdown, and an error reply does not stop it.
		AiproInternet.userFindPwd(account, new RegisterResponseHandler()
		{
			@Override
			public void registerObject(String string)
			{
				Logd("userFindPwd validate -- " + string);
				NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(string, NormalReturn.class);
				if (!normalReturn.isSuccess())
				{
					mAutoHideTip.showTip(normalReturn.getErrorMessage());
					return;
				}
				// On success the server's data field is shown as the tip text.
				mAutoHideTip.showTip(normalReturn.getData());
			}
		});
	}

	/**
	 * 重置密码：checks the input, then sends account, new password, its confirmation and the check
	 * code; closes the screen when the cloud accepts.
	 */
	void resetPassword()
	{
		final String strAccount = mETAccount.getText().toString();
		final String strCheckCode = mETCheckCode.getText().toString();
		final String strPassword = mETPassword.getText().toString();
		final String strPasswordAffirm = mETPasswordAffirm.getText().toString();

		if (!checkAccount(strAccount))
			return;
		// Checks run in this order, and the first failure shows its tip and stops: account,
		// non-empty code, password length, confirmation.
		if (strCheckCode.length() == 0)
		{
			mAutoHideTip.showTip(R.string.findpwd_tip_no_checkcode);
			return;
		}
		// Both bounds are inclusive.
		if (strPassword.length() < RegisterAct.PASSWORD_MIN_LENGTH || strPassword.length() > RegisterAct.PASSWORD_MAX_LENGHT)
		{
			mAutoHideTip.showTip(R.string.dialog_tip_passwordlengtherror);
			return;
		}
		if (!strPasswordAffirm.equals(strPassword))
		{
			mAutoHideTip.showTip(R.string.dialog_tip_passwordifdiffrent);
			return;
		}

		// A modal wait dialog blocks further input until the reply or failure closes it.
		final UtilAssist.ObstructControlHandler obstructControlHandler = UtilAssist.obstructTipDialog(FindPwd.this,
				R.string.findpwd_title, R.string.dialog_tip_wait);

		AiproInternet.userFindPwd(strAccount, strPassword, strPasswordAffirm, strCheckCode, new RegisterResponseHandler()
		{
			@Override
			public void registerObject(String string)
			{
				Logd("userFindPwd -- " + string);
				// The dialog is hidden before parsing so that it closes on every reply, success or
				// error.
				obstructControlHandler.ObstructDialogHide();
				NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(string, NormalReturn.class);
				if (!normalReturn.isSuccess())
				{
					mAutoHideTip.showTip(normalReturn.getErrorMessage());
					return;
				}
				Application.showToast(R.string.findpwd_tip_success);
				// Only an accepted reset closes the screen.
				finish();
			}

			@Override
			public void onFailure(String error)
			{
				// The dialog is hidden first, then the handler's default failure handling runs.
				obstructControlHandler.ObstructDialogHide();
				super.onFailure(error);
			}
		});
	}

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
	public Object getClassInstance()
	{
		return this;
	}
}
