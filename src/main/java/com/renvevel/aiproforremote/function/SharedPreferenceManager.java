/*
 * Wraps the key-value store held by SharedPreferencesDeal in typed getters and setters for login
 * details, session id, a logout flag, login time, a saved key, a default product number, a device
 * name list and account details. Single values go through the store's per-call writes, each
 * committed on its own. Multi-key groups (the device list, account details and their clearing)
 * open one editor, stage every change and commit once at the end. Readers pass a default, so an
 * absent key comes back as null, "", 0, false, -1 or a caller-given value, depending on the
 * method. The device list is stored as numbered entries plus a count key, and the count is read
 * back to rebuild the list.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;

public class SharedPreferenceManager {
    public static final String TAG ="Aipro-SharedPreferenceManager" ;
    /**
     * Store wrapper fetched once in the constructor; every method here delegates to it.
     */
    SharedPreferencesDeal mSharedPreferencesDeal;

    public void Logd(String logMsg) {
        Application.Logd(TAG, logMsg);
    }

    /**
     * 生成静态内部类--share，用于单例對象創建
     */
    public static class SharedPreferenceManagerProduce {
        public static SharedPreferenceManager instance = new SharedPreferenceManager();
    }

    /**
     * Default returned by getDefaultPlayProductNumber when no number is stored.
     */
    public final static  int INT_INVALID = -1;
    static SharedPreferenceManager mInstance;
    /**
     * Needs Application.getInstance() to be usable, since the store is first created from that
     * context; any later manager gets the same store object, because
     * SharedPreferencesDeal.getInstance builds only one.
     */
    public SharedPreferenceManager() {
        mSharedPreferencesDeal = SharedPreferencesDeal.getInstance(Application.getInstance());
    }
    public static SharedPreferenceManager getInstance() {
            return SharedPreferenceManagerProduce.instance;
    }

    /**
     * Name and password are written as two separate commits, each reaching storage before the next
     * value is set.
     */
    public void recordLoginInfo(String name, String passwd){
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERNAME, name);
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERPASSWD, passwd);
    }

    public void setUserPassword( String passwd){
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USERPASSWD, passwd);
    }

    /**
     * Returns null when no name has been recorded.
     */
    public String getLoginUserName(){
        return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERNAME,null);
    }

    /**
     * Returns null when no password has been recorded.
     */
    public String getLoginUserPassword(){
        return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERPASSWD,null);
    }

    public void recordLoginState(boolean logstate){
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_LOGINSTATE, logstate);
    }

    /**
     * Returns false if the state was never recorded.
     */
    public boolean getLoginState(){
        return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_LOGINSTATE,false);
    }

    public void SetSessionId(String sessionId) {
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_SESSIONID, sessionId);

    }
    /**
     * Yields the empty string, not null, when no id has been stored.
     */
    public String getSessionId() {
        String sessionId = mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_SESSIONID, "");

        return sessionId;
    }
    /**
     * Uses a literal key that is not among SharedPreferencesDeal's constants; getHandLogout reads
     * the same literal and returns 0 when it is unset.
     */
    public void setHandLogout(int handlLogout){
        mSharedPreferencesDeal.setKeyValue("HandLogout", handlLogout);
    }
    public int getHandLogout() {
        return mSharedPreferencesDeal.getKeyValue("HandLogout", 0);
    }
    public void recordLoginTime(long loginTime){
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_LOGINTIME, loginTime);
    }

    /**
     * Returns defaultTime when nothing is stored; reads through the long overload, matching the
     * long overload recordLoginTime writes with.
     */
    public long GetLoginTime(long defaultTime){
        return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_LOGINTIME, defaultTime);
    }

    public void RecordUserSaveMainKey(String mainkey){
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_SAVEMAINKEY, mainkey);
    }

    public void recordDefaultPlayProductNumber(int productNumber) {
        mSharedPreferencesDeal.setKeyValue(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER, productNumber);

    }

    /**
     * INT_INVALID (-1) means no number is stored, including after clearDefaultPlayProductNumber
     * has removed the key.
     */
    public  int getDefaultPlayProductNumber() {
        return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER, INT_INVALID);
    }

    public  void clearDefaultPlayProductNumber() {
       mSharedPreferencesDeal.removeKey(SharedPreferencesDeal.KEY_USEROINO_DEFAULTPLAYPRODUCTNUMBER);
    }
    /**
     * The old list is cleared first in its own commit, and only then is the size checked against
     * DEVICEMAXNUM (10). A list of 11 names therefore throws with a localized message and leaves
     * no stored list at all. Otherwise entries and count are written together in one commit.
     */
    public void RecordUserDeviceList(ArrayList<String> DeviceNameList) throws  Exception{
        clearUserDeviceList();
        if(DeviceNameList.size() > SharedPreferencesDeal.DEVICEMAXNUM )
        {
            String errror = Application.getAppString(R.string.exception_arraytoolarge);
            throw new Exception(errror);
        }
        mSharedPreferencesDeal.beginSetTransaction();
        int i=0;
        // Entries are keyed by prefix plus index: for ["a","b"] the keys are userinfo_deviceinfo0
        // = "a" and userinfo_deviceinfo1 = "b", and the count key then gets 2.
        for(String deviceName: DeviceNameList){
            mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO+i, deviceName);
            i++;
        }
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM, DeviceNameList.size());
        mSharedPreferencesDeal.endSetTransaction();
    }

    public ArrayList<String> getUserDeviceList(){
        ArrayList<String> DeviceNameList =new ArrayList<String>();
        String deviceName;
        // The count defaults to -1 when absent, so the loop runs zero times and an empty list
        // comes back; a slot missing inside the count is added as null.
        int devicenum = mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM, -1);
        for (int i=0 ; i < devicenum ; i++){
            deviceName = mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO+i, null);
            DeviceNameList.add(deviceName);
        }
        return  DeviceNameList;
    }
    /**
     * Removes every slot from 0 to DEVICEMAXNUM-1, not just the stored count, plus the count key,
     * all in one commit, so no entry from a longer earlier list survives.
     */
    public void clearUserDeviceList(){
        mSharedPreferencesDeal.beginSetTransaction();
        for(int i =0; i < SharedPreferencesDeal.DEVICEMAXNUM ;i++)
            mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICEINFO+i);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DEVICENUM);
        mSharedPreferencesDeal.endSetTransaction();
    }

    /**
     * Stages sixteen fields on one editor and commits once. Each getter's value must fit a
     * boolean, String or int overload of setKeyValueTransaction, the only typed overloads the
     * batch offers.
     */
    public void RecordUserInfo(AccountInfo userInfo) {
        mSharedPreferencesDeal.beginSetTransaction();
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_REGION, userInfo.getRegion());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_GENDER, userInfo.getGender());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_PHOTO, userInfo.getPhoto());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_VERSION, userInfo.getVersion());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERNAME, userInfo.getName());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT, userInfo.getUserAccount());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERID, userInfo.getId());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD, userInfo.getUserPassword());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE, userInfo.getCreateDate());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_EMAIL, userInfo.getEmail());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION, userInfo.getDescription());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_TELEPHONE, userInfo.getTelePhone());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_CREATEOWNER, userInfo.getCreateOwner());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_LASTMODIFYTIME, userInfo.getLastModifyTime());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_SALT, userInfo.getSalt());
        mSharedPreferencesDeal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERINFO_DISABLED, userInfo.getDisabled());
        mSharedPreferencesDeal.endSetTransaction(); // 事务写入文件
    }

    /**
     * Reads back eleven of the fields RecordUserInfo writes, with defaults of -1 for version and
     * id, 0 for gender, "" for photo and null for the rest. Telephone, owner, modify time, salt
     * and disabled keep whatever AccountInfo's constructor gives them.
     */
    public AccountInfo getUserInfo() {
        AccountInfo userinfo = new AccountInfo();
        userinfo.setVersion(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_VERSION,-1));
        userinfo.setName(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERNAME,null));
        userinfo.setUserAccount(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT,null));
        userinfo.setId(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERID,-1));
        userinfo.setUserPassword(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD,null));
        userinfo.setCreateDate(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE,null));
        userinfo.setEmail(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_EMAIL,null));
        userinfo.setDescription(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION,null));
        userinfo.setRegion(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_REGION,null));
        userinfo.setGender(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_GENDER, 0));
        userinfo.setPhoto(mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_USERINFO_PHOTO, ""));

        return userinfo;
    }

    /**
     * Removes thirteen user keys in one commit; region, gender and photo are not among them and
     * stay stored.
     */
    public  void clearUserInfo (){
        mSharedPreferencesDeal.beginSetTransaction();
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_VERSION);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERNAME);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERACCOUNT);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERID);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERPASSWORD);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_USERCREATEDATE);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_EMAIL);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DESCRIPTION);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_TELEPHONE);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_CREATEOWNER);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_LASTMODIFYTIME);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_SALT);
        mSharedPreferencesDeal.removeKeyTransaction(SharedPreferencesDeal.KEY_USERINFO_DISABLED);
        mSharedPreferencesDeal.endSetTransaction();
    }
    /**
     * Single-key removal with its own commit; getUserSaveMainKey then returns null.
     */
    public void clearUserSaveMainKey(){
        mSharedPreferencesDeal.removeKey(SharedPreferencesDeal.KEY_SAVEMAINKEY);
    }
    /**
     * Returns null when no key has been recorded or after clearUserSaveMainKey.
     */
    public String getUserSaveMainKey(){
    return mSharedPreferencesDeal.getKeyValue(SharedPreferencesDeal.KEY_SAVEMAINKEY, null);
    }
}
