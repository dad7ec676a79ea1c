/*
 * Base activity that fixes the setup order every screen goes through. onCreate calls the language
 * hook, restores state, initialises members, sets the layout, handles the intent, binds views with
 * ButterKnife, then runs the widget and other init hooks. Last, it registers the activity with
 * Application under the canonical class name of the getClassInstance() object. Subclasses supply
 * the layout id and the init steps; the class also builds a spinning progress HUD.
 */
package com.renvevel.aiproforremote.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import rx.Subscription;

public abstract class VideoBaseActivity extends AppCompatActivity implements OnGetClassObjectInt{
    public static final String APP_NAME = "18820";
    private Subscription mSubscribe;
    private Locale[] mLocales = {Locale.getDefault(), Locale.ENGLISH, Locale.CHINA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeAppLanguage();
        // handleState and initMember run before setContentView, and handleIntent runs before
        // ButterKnife.bind, so none of them may touch views or bound fields; only initWidget and
        // initOther see bound views.
        handleState(savedInstanceState);
        initMember();
        setContentView(getLayoutId());
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
        ButterKnife.bind(this);

        initWidget();
        initOther();
        Application.getInstance().addActivity(this,getClassInstance().getClass().getCanonicalName());
    }

    /**
     * 创建加载对话框
     */
    public KProgressHUD createLoadingDialog(Context context, String workingMessage) {
        // Returns the HUD without showing it, so the caller must call show(). The user can cancel
        // it, and the label is set only for a non-empty message.
        KProgressHUD kProgressHUD = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        if (!TextUtils.isEmpty(workingMessage)) {
            kProgressHUD.setLabel(workingMessage);
        }

        return kProgressHUD;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void Logd(String body) {
        Application.Logd(getClassInstance().getClass().getCanonicalName(), body);
    }

    protected void handleIntent(Intent intent) {

    }

    protected void handleState(Bundle savedInstanceState) {

    }

    public void changeAppLanguage(){
    }

    public abstract int getLayoutId();

    public abstract void initWidget();

    public abstract void initMember();

    public abstract void initOther();


}
