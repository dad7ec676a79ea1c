/*
 * Shows the static help layout under the top bar with its title. Back closes the screen; the other
 * bar callbacks do nothing.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

/**
 * 帮助页：how to connect to the camera and use the app's pages.
 */
public class HelpAct extends BaseActivity implements TopFunctionBarInterface {
    TopFunctionBar topFunctionBar;

    @Override
    protected int getContentViewId() {
        return R.layout.act_help;
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_help_topfunctionbar);
    }

    @Override
    protected void initWidget() {
        topFunctionBar.hideAllBtn();
        topFunctionBar.setResponse(this);
        // The title is taken from resources each time the widget is set up.
        topFunctionBar.SetTitle(Application.getAppString(R.string.help_title));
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

    @Override
    public Object getClassInstance() {
        // Returns the activity object itself.
        return this;
    }
}
