/*
 * Hosts the login screen: a top bar whose callbacks come to this activity, over a fragment
 * container that gets fragment id 9. Only the back button acts, and it closes the activity; the
 * other bar callbacks do nothing.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class LoginAct extends BaseActivity implements TopFunctionBarInterface, MainFragmentManagerInterface {


    MainFragmentManager mainFragmentManager;
    TopFunctionBar topFunctionBar;

    @Override
    protected void initMember() {
        mainFragmentManager = new MainFragmentManager(this);
        super.initMember();
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_login_topfunctionbar);
    }

    /**
     * Needs topFunctionBar from findWidget and mainFragmentManager from initMember, then places
     * fragment 9 in R.id.act_login_fragment_container.
     */
    @Override
    protected void initWidget() {
        topFunctionBar.setResponse(this);
        mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_login_fragment_container);
        mainFragmentManager.addFragment(9);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_login;
    }

    /**
     * Ignores titles sent through this callback, so the top bar keeps its layout title.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onClickChooseBtn() {


    }

    @Override
    public void onClickFunctionBtn() {


    }

    @Override
    public void onClickMore(boolean isShowFunctionBtn) {

    }
}
