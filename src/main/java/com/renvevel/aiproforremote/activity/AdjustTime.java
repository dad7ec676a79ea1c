/*
 * Lets the user set the camera's clock, either with CameraCommand's no-argument time-setting
 * request or with a value built from the date and time pickers. onCreate measures screen density
 * before anything else, because the resize helpers size each NumberPicker inside the pickers in
 * density-scaled pixels; it then shrinks the pickers' text. onClick builds the request URL through
 * CameraCommand and sends it with CameraCommand.SendRequest only when a URL comes back.
 */
package com.renvevel.aiproforremote.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class AdjustTime extends BaseActivity implements TopFunctionBarInterface {
    String TAG="datepick";

    DatePicker datePicker1;
    TimePicker timePicker1;


    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_adjust_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logd("--AdjustTime onCreate----");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_adjust_time);
        ((TopFunctionBar)findViewById(R.id.act_main_topfunctionbar)).setResponse(this);
        timePicker1= ((TimePicker)findViewById(R.id.timePicker1));
        timePicker1.setIs24HourView(true);
        datePicker1= ((DatePicker)findViewById(R.id.datePicker1));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // density must be set before the resize calls below; until then the field holds 0, and
        // every width and margin would come out 0.
        density = dm.density;
        resizePikcer(datePicker1);
        resizeTimerPicker(timePicker1);
        setNumberPickerTextSize(timePicker1);
        setNumberPickerTextSize(datePicker1);
    }
    /**
     * Screen density from DisplayMetrics; for example, 2.0 turns the 50 dp picker width into 100
     * px and the 5 dp margins into 10 px.
     */
    float density;
    /**
     * Gives every NumberPicker found in the time picker a fixed 50 dp width with 5 dp margins on
     * each side, the same as resizeNumberPicker.
     */
    private void resizeTimerPicker(TimePicker timePicker) {
        List<NumberPicker> lsNumpicker = findNumberPicker(timePicker);
        for(NumberPicker num:lsNumpicker) {
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)(50*density), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int)(5*density), 0, (int)(5*density), 0);
            num.setLayoutParams(lp);
        }
    }


    /**
     * rl_auto sends the time-setting request without arguments; bt_handset sends the picker
     * values. A null URL from CameraCommand means nothing is sent.
     */
    public void onClick(View v) {
        int id=v.getId();
        switch(id) {
            case R.id.rl_auto:
                URL commandURL;
                commandURL = CameraCommand.commandCameraTimeSettingsUrl();
                if (commandURL != null) {
                    new CameraCommand.SendRequest().execute(commandURL);
                }
                break;
            case R.id.bt_handset:
                String cmds = "";
                // Each field is followed by "$", with no zero padding. Month is the zero-based
                // getMonth plus 1, so January becomes "1", and minute 7 stays "7", giving
                // year$month$day$hour$minute$.
                cmds = java.lang.Integer.toString(datePicker1.getYear()) + "$";
                cmds += java.lang.Integer.toString(datePicker1.getMonth() + 1) + "$";
                cmds += java.lang.Integer.toString(datePicker1.getDayOfMonth()) + "$";
                cmds += java.lang.Integer.toString(timePicker1.getCurrentHour()) + "$";
                cmds += java.lang.Integer.toString(timePicker1.getCurrentMinute()) + "$";
                URL commandURL1;
                commandURL1 = CameraCommand.commandCameraTimeSettingsUrl(cmds);
                if (commandURL1 != null) {
                    new CameraCommand.SendRequest().execute(commandURL1);
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aa, menu);
        return true;
    }
    /**
     * The first NumberPicker found goes to resizeYearNumberPicker and the rest go to
     * resizeNumberPicker; both set a 50 dp width and 5 dp side margins.
     */
    private void resizePikcer(FrameLayout tp){
        List<NumberPicker> npList=findNumberPicker(tp);
        int i=0;
        for(NumberPicker np:npList){
            if (i==0)
                resizeYearNumberPicker(np);
            else
                resizeNumberPicker(np);
            i++;
        }
    }

    /*
     * 得到viewGroup里面的numberPicker组件
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        // Depth-first over direct children: NumberPicker children are collected, LinearLayout
        // children are searched recursively, and other views are ignored. The first nested
        // LinearLayout that yields a non-empty list ends the search, and that list alone is
        // returned, dropping pickers already collected at this level. A null group or no match
        // gives an empty list, never null.
        List npList=new ArrayList();
        View child=null;
        if(null != viewGroup){
            for(int i=0;i<viewGroup.getChildCount();i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List result=findNumberPicker((ViewGroup)child);
                    if(result.size()>0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(50*density), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)(5*density), 0, (int)(5*density), 0);
        np.setLayoutParams(params);
    }

    private void resizeYearNumberPicker(NumberPicker np){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(50*density), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)(5*density), 0, (int)(5*density), 0);
        np.setLayoutParams(params);
    }
    /*以下是对numberpicker文字大小的设置*/
    /**
     * 返回 NumberPicker 中的输入框，没有则返回 null
     * @param np
     */
    private EditText findEditText(NumberPicker np) {
        if(null != np){
            for(int i = 0;i < np.getChildCount(); i++){
                View child = np.getChildAt(i);
                if(child instanceof EditText){
                    return (EditText)child;
                }
            }
        }
        return null;
    }
    /**
     * Makes each picker's inner EditText non-focusable, centered and 10 sp (the default unit of
     * setTextSize), so values change by scrolling instead of typing; it expects every picker to
     * contain an EditText.
     */
    private void setNumberPickerTextSize(ViewGroup vp){
        List<NumberPicker> npList=findNumberPicker(vp);
        if(npList!=null){
            for(NumberPicker np:npList){
                EditText et=findEditText(np);
                et.setFocusable(false);
                et.setGravity(Gravity.CENTER);
                et.setTextSize(10);
            }
        }
    }

    @Override
    public void onClickBack() {
        // Back in the top bar closes the screen; the other top bar callbacks do nothing.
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
}
