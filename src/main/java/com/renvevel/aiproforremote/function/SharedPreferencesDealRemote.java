/*
 * Repeats the typed read, write and batched-commit layer of SharedPreferencesDeal over a
 * preferences file with the same name, so both classes read and write the same keys. It has no
 * long overloads and declares no key constants. Its static instance is separate from
 * SharedPreferencesDeal's, so the two hold distinct handles and distinct batch editors.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Share data
 */

public class SharedPreferencesDealRemote {

    public static final String SHAREDPREFERENCE_NAME = "AiproSharedPreference";

    SharedPreferences mSharedPreferences;
    /**
     * Set by the constructor; getInstance() without a context returns null until one is built.
     */
    static SharedPreferencesDealRemote mInstance;
    public SharedPreferences.Editor mEditor;


    public SharedPreferencesDealRemote(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        mInstance = this;
    }

    public static SharedPreferencesDealRemote getInstance() {
        return mInstance;
    }
    /**
     * Builds the instance on the first call only; later contexts are ignored.
     */
    public static SharedPreferencesDealRemote getInstance(Context context) {
        // 第一次执行getInstance函数
        if(mInstance == null) {
            new SharedPreferencesDealRemote(context);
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

    public void removeKey(String key){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

// 以下是事务总成的操作
    public void beginSetTransaction(){
        // Starts a batch; the *Transaction methods throw NullPointerException if this has never
        // been called.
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
     * Commits the whole batch at once.
     */
    public void endSetTransaction(){
        mEditor.commit(); // 所有的都修改完成
    }

    public boolean getKeyValue(String key,boolean keyValue){
        return mSharedPreferences.getBoolean(key, keyValue);
    }



    /**
     * Returns keyValue when the key is absent.
     */
    public String getKeyValue(String key,String keyValue){
        return mSharedPreferences.getString(key, keyValue);
    }

    public int getKeyValue(String key,int keyValue){
        return mSharedPreferences.getInt(key, keyValue);
    }

}
