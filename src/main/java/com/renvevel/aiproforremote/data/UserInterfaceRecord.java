/*
 * Remembers which user screen, login or info, was last recorded and checks it against the login
 * state held by UserInfoRecord. isCorrectInterface is true only when a logged-in user has
 * USER_INFO recorded or a logged-out user has USER_LOGIN.
 */
package com.renvevel.aiproforremote.data;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class UserInterfaceRecord {

    public static final int USER_LOGIN = 0;

    public static final int USER_INFO = 1;

    /**
     * Starts at 0, which equals USER_LOGIN, until recordInterface is called.
     */
    private int userInterface;

    private UserInterfaceRecord() {

    }

    public void Logd(String body) {
        Application.Logd(getClass().getCanonicalName(), body);
    }

    public static class UserInterfaceRecordProduce {
        public static UserInterfaceRecord instance = new UserInterfaceRecord();
    }

    public static UserInterfaceRecord getInstance() {
        return UserInterfaceRecordProduce.instance;
    }

    /**
     * For example, a logged-in user with USER_LOGIN recorded returns false, as does a logged-out
     * user with USER_INFO.
     */
    public boolean isCorrectInterface() {
        boolean isLogin = UserInfoRecord.getInstance().getLoginState();
        Logd("150323 -- isCorrectInterface -- login = " + isLogin + " userInterface = " + userInterface);
        if (isLogin && userInterface == USER_INFO) {
            Logd("150321 -- isCorrectInterface -- ture");
            return true;
        }
        if (!isLogin && userInterface == USER_LOGIN)  {
            Logd("150321 -- isCorrectInterface -- ture");
            return true;

        }
        Logd("150321 -- isCorrectInterface -- false");
        return false;
    }

    public void recordInterface(int userInterface) {
        Logd("150321 -- recordInterface -- userInterface = " + userInterface);
        this.userInterface = userInterface;
    }

    /**
     * Records the screen matching the current login state, so isCorrectInterface returns true
     * until that state changes.
     */
    public void recordInterface() {
        recordInterface(getUserInterface());

    }

    public int getUserInterface() {
        if (UserInfoRecord.getInstance().getLoginState()) {
            return USER_INFO;
        } else {
            return USER_LOGIN;
        }
    }
}
