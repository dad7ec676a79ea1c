/*
 * Holds one handle on the app-private preferences file named by SHAREDPREFERENCE_NAME and offers
 * typed reads and writes keyed by the string constants declared here. Writes come in two styles.
 * setKeyValue and removeKey each open their own editor and commit at once. beginSetTransaction,
 * the setKeyValueTransaction and removeKeyTransaction calls, and endSetTransaction share one
 * editor field and commit together. Because that editor is a single field, each batch must run
 * from begin to end before another one begins. Reads pass a default that is returned when the key
 * is absent.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Share data
 */

public class SharedPreferencesDeal{

    /**
     * Upper bound on stored device names, and also the number of numbered device slots that a
     * clear removes.
     */
    public static final  int DEVICEMAXNUM = 10;
    public static final String SHAREDPREFERENCE_NAME = "AiproSharedPreference";
    public static final String KEY_USERNAME = "user_name";
    public static final String KEY_USERPASSWD = "user_password";
    public static final String KEY_LOGINSTATE = "login_state";
    public static final String KEY_LOGINTIME = "login_time";
    public static final String KEY_SAVEMAINKEY = "save_main_key";
    public static final String  KEY_SESSIONID= "SESSIONID";



    public static final String KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER = "userinfo_defaultplayproductnumber";
    public static final String KEY_USERINFO_DEVICENUM = "userinfo_devicenum";
    /**
     * Prefix only; the slot index is appended to form each device key, e.g. userinfo_deviceinfo3.
     */
    public static final String KEY_USERINFO_DEVICEINFO = "userinfo_deviceinfo";
    public static final String KEY_USERINFO_REGION = "userinfo_region";
    public static final String KEY_USERINFO_GENDER = "userinfo_gender";
    public static final String KEY_USERINFO_PHOTO = "userinfo_photo";
    public static final String KEY_USERINFO_VERSION = "userinfo_version";
    public static final String KEY_USERINFO_USERNAME = "userinfo_username";
    public static final String KEY_USERINFO_USERACCOUNT = "userinfo_useraccount";
    public static final String KEY_USERINFO_USERID = "userinfo_userid";
    public static final String KEY_USERINFO_USERPASSWORD = "userinfo_userpassword";
    public static final String KEY_USERINFO_USERCREATEDATE = "userinfo_usercreatedate";
    public static final String KEY_USERINFO_EMAIL = "userinfo_useremail";
    public static final String KEY_USERINFO_DESCRIPTION = "userinfo_description";
    public static final String KEY_USERINFO_TELEPHONE = "userinfo_telePhone";
    public static final String KEY_USERINFO_CREATEOWNER = "userinfo_createOwner";
    public static final String KEY_USERINFO_LASTMODIFYTIME = "userinfo_lastModifyTime";
    public static final String KEY_USERINFO_USERTOTALCAP = "userinfo_usertotalcap";
    public static final String KEY_USERINFO_USERUSEDCAP = "userinfo_userusedcap";
    public static final String KEY_USERINFO_SALT = "userinfo_salt";
    public static final String KEY_USERINFO_DISABLED = "userinfo_disabled";
    public static final String KEY_USERINFO_USERSIGN = "userinfo_usersign";
    public static final String KEY_USERINFO_USERDILATATION = "userinfo_userdilatation";
    public static final String KEY_USERINFO_TYPEPLATINUM = "userinfo_typeplatinum";
    public static final String KEY_USERINFO_ROLESDESCRIBE = "userinfo_relesdescribe";
    public static final String KEY_USERINFO_STATUSDESCRIBE = "userinfo_statusdescribe";
    public static final String KEY_USERINFO_TYPEMASTER = "userinfo_typemaster";
    public static final String KEY_USERINFO_TYPEACTIVE = "userinfo_typeactive";
    public static final String KEY_USERINFO_USERREGDATE = "userinfo_userregdate";
    public static final String KEY_USERINFO_USERFOCUS = "userinfo_userfocus";
    public static final String KEY_USERINFO_USERFAN = "userinfo_userfan";
    public static final String KEY_USERINFO_ID = "userinfo_id";


    /**
     * Opened once in the constructor with MODE_PRIVATE, so only this app can read the file.
     */
    SharedPreferences mSharedPreferences;
    /**
     * Process-wide instance, set by the constructor itself rather than by getInstance.
     */
    static SharedPreferencesDeal mInstance;
    /**
     * Editor for the current batch, replaced by each beginSetTransaction.
     */
    public SharedPreferences.Editor mEditor;


    /**
     * Assigns itself to mInstance, so calling this constructor directly replaces whatever
     * getInstance returned before.
     */
    public SharedPreferencesDeal(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        mInstance = this;
    }

    /**
     * Returns null until an instance has been built with a context.
     */
    public static SharedPreferencesDeal getInstance() {
        return mInstance;
    }
    /**
     * Builds the instance only on the first call; later calls ignore their context argument.
     */
    public static SharedPreferencesDeal getInstance(Context context) {
        // 第一次执行getInstance函数
        if(mInstance == null) {
            new SharedPreferencesDeal(context);
        }
        return mInstance;
    }
// 单条记录中的操作，每个操作单独提交
    public void setKeyValue(String key,boolean keyValue)
    {
        // 获取SharedPreferencesimpl.Editor对象用于记录数据
        // 该method还没正式提交
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // 修改对应的key的值，例：当键值不存在时，则执行add操作
        editor.putBoolean(key,keyValue);
        // 提交该修改值到chachememory和xmlfile中
        editor.commit();

    }

    /**
     * commit writes synchronously and returns whether it succeeded; that result is not used here.
     */
    public void setKeyValue(String key,String keyValue)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key,keyValue);
        editor.commit();

    }

    public void setKeyValue(String key,int keyValue)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key,keyValue);
        editor.commit();

    }

    /**
     * Long overload, used for the login time; the batch calls have no long counterpart.
     */
    public void setKeyValue(String key,long keyValue)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key,keyValue);
        editor.commit();

    }

    /**
     * Removing a key that is absent still commits and leaves the file unchanged.
     */
    public void removeKey(String key){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

// 以下是事务总成的操作
    public void beginSetTransaction(){
        // Must be called before any *Transaction method; on a fresh object mEditor is null and
        // those calls would throw NullPointerException.
        mEditor = mSharedPreferences.edit(); // 获取editor
    }

    public void setKeyValueTransaction(String key,boolean keyValue){
        mEditor.putBoolean(key,keyValue);
    }

    public void setKeyValueTransaction(String key,String keyValue){
        mEditor.putString(key,keyValue);
    }

    public void setKeyValueTransaction(String key,int keyValue){
        mEditor.putInt(key,keyValue);
    }

    public void removeKeyTransaction(String key){
        mEditor.remove(key);
    }

    /**
     * Applies every staged put and remove in one commit; mEditor stays set afterwards and is
     * replaced by the next begin.
     */
    public void endSetTransaction(){
        mEditor.commit(); // 所有的都修改完成
    }

    /**
     * Reading a key stored under a different type makes SharedPreferences throw
     * ClassCastException, so each key must always be read with the type it was written with.
     */
    public boolean getKeyValue(String key,boolean keyValue){
        return mSharedPreferences.getBoolean(key, keyValue);
    }
    public long getKeyValue(String key,long keyValue){
        return mSharedPreferences.getLong(key, keyValue);
    }

    public String getKeyValue(String key,String keyValue){
        return mSharedPreferences.getString(key, keyValue);
    }

    public int getKeyValue(String key,int keyValue){
        return mSharedPreferences.getInt(key, keyValue);
    }

}
