/*
 * Changes the logged-in user's password. The new password is checked locally, sent together with
 * the old one through AiproInternet.userChangePassword, and the JSON reply decides the outcome. On
 * a successful reply the new password is written to both SharedPreferenceManager and
 * UserInfoRecord, so both holders of the password get the new value; every other outcome only
 * shows a toast.
 */
package com.renvevel.aiproforremote.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ChangePwd extends BaseActivity implements TopFunctionBarInterface {
    TopFunctionBar topFunctionBar;
    Button bt_save;
    EditText et_newPwd2,et_newPwd1,et_oldPwd1;

    /**
     * Inclusive bounds on the new password's length, checked in checkUserAndPassword: 6 and 18
     * characters pass, while 5 and 19 fail.
     */
    static public final int PASSWORD_MAX_LENGHT=18;
    static public final int PASSWORD_MIN_LENGTH=6;
    @Override
    protected void findWidget() {
        topFunctionBar= (TopFunctionBar) findViewById(R.id.act_main_topfunctionbar);
        topFunctionBar.setResponse(this);
        bt_save= (Button) findViewById(R.id.bt_save);
        et_newPwd2= (EditText) findViewById(R.id.et_newPwd2);
        et_newPwd1= (EditText) findViewById(R.id.et_newPwd1);
        et_oldPwd1= (EditText) findViewById(R.id.et_oldPwd1);
    }
    /**
     * Length is tested before the match, so a too-short entry reports the length error even if the
     * two fields differ. For example, "abcdef" and "abcdeg" pass the length test and then fail on
     * the match. Only the first field's length is tested, which is enough because the second must
     * equal it.
     */
    boolean checkUserAndPassword(String pwd1,String pwd2){
        if(pwd1.length()<PASSWORD_MIN_LENGTH||pwd1.length()>PASSWORD_MAX_LENGHT){
            Application.showToast(R.string.dialog_tip_passwordlengtherror);
            return false;
        }else{
            if(!pwd2.equals(pwd1)){
                Application.showToast(R.string.dialog_tip_passwordifdiffrent);
                return false;

            }
        }
        return true;
    }
    public void save(View v){
        String newPwd1=et_newPwd1.getText().toString();
        String newPwd2=et_newPwd2.getText().toString();
        // The old password is not checked locally; only the server judges it.
        String oldPwd1=et_oldPwd1.getText().toString();
        if(!checkUserAndPassword(newPwd1,newPwd2)){
            return;
        }
        // The callbacks arrive later; on success the password to store is read again from the
        // new-password field.
        AiproInternet.userChangePassword(oldPwd1, newPwd1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Logd("onSuccess:"+responseString);
                // A body that does not parse leaves ret null, which is reported as a failure.
                NormalReturn ret= (NormalReturn) GsonDeal.jsonObjectFromString(responseString,NormalReturn.class);
                if(ret==null){
                    Application.showToast("修改失败");
                    return;
                }
                // isSuccess false means the server answered but refused, so its own error message
                // is shown.
                if(ret.isSuccess()){
                    SharedPreferenceManager.getInstance().setUserPassword(et_newPwd1.getText().toString());
                    UserInfoRecord.getInstance().setLoginUserPassword(et_newPwd1.getText().toString());
                    Application.showToast("修改成功！");
                }else{
                    Application.showToast(ret.getErrorMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Logd("onFailure:"+responseString);
                Application.showToast("修改失败：" + responseString);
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

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_change_pwd;
    }

    @Override
    protected void initMember() {

    }
}
