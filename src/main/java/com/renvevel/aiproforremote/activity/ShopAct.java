/*
 * Shows a fixed shop web page in a WebView below the shared top bar, and back closes the screen.
 * findWidget must run before initWidget, because initWidget uses both views it binds.
 */
package com.renvevel.aiproforremote.activity;

import android.webkit.WebView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class ShopAct extends BaseActivity implements TopFunctionBarInterface
{
	WebView webView1;
	TopFunctionBar act_main_topfunctionbar;

	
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

	@Override
	protected int getContentViewId()
	{
		return R.layout.act_shop;
	}

	@Override
	protected void initMember()
	{
		
	}

	@Override
	protected void findWidget()
	{
		webView1 = (WebView) findViewById(R.id.webView1);
		act_main_topfunctionbar = (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
	}

	@Override
	protected void initWidget()
	{
		act_main_topfunctionbar.setResponse(this);
		// Loads the shop page once, when the widgets are initialised.
		webView1.loadUrl("http://shop.example/m/index.htm");

	}
}
