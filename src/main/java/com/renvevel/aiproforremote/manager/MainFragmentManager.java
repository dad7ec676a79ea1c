package com.renvevel.aiproforremote.manager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import java.util.HashMap;

/**
 * Swaps one MainFragment at a time into a single container and records each fragment built per id.
 * SetFragmentManager must run before any add call.
 */
public class MainFragmentManager {
    static final String TAG = "Aipro-MainFragmentManager";
	public static enum Fragment_Name {
		FRAGMENT_NULL,
		FRAGMENT_SYNC,
		FRAGMENT_LOCALFILE, 
		FRAGMENT_REMOTE,
        FRAGMENT_CLOUDSOURCE,
		FRAGMENT_SHARED
	}
	
	void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}
	void Loge(String msg) {
		BaseApplication.Loge(TAG, msg);
	}
    FragmentManager mFragmentManager ;
    int mViewContainerId;
	MainFragmentManagerInterface mainFragmentManagerInterface;
	private HashMap<Integer, MainFragment> mFragments;
	boolean mbHaveFragment;
	public int mCurrentFragmentId;
	public MainFragment mCurrentFragment;

	public MainFragmentManager(MainFragmentManagerInterface mainFragmentManagerInterface) {
		this.mainFragmentManagerInterface = mainFragmentManagerInterface;
	}

	/**
	 * Resets state on every SetFragmentManager call, so a new FragmentManager starts with no
	 * current id and an empty fragment map.
	 */
	void initMember() {
		mFragments = new HashMap<Integer, MainFragment>();
        mbHaveFragment = false;
        // -1 is never a requested id, so the first addFragment call always builds a fragment.
        mCurrentFragmentId = -1;
        mCurrentFragment = null;
	}
    public void SetFragmentManager(FragmentManager fragmentManager, int vId){
        mFragmentManager = fragmentManager;
        mViewContainerId = vId;
        initMember();
    }

	public void addFragment(int fragmentId) {
        if(mFragmentManager == null){
            Loge("Your forget SetFragmentManager for MainFragmentManager, So it's can work normal");
            return ;
        }
		// Asking again for the id already shown does nothing. The id is recorded before the build;
		// a build that throws clears it, so a later request for that id builds again.
		if (mCurrentFragmentId != fragmentId) {
            mCurrentFragmentId = fragmentId;
            addNewFragment(fragmentId);
		}
	}

	/**
	 * 添加新的Fragment方法
	 */
	public void addNewFragment(int mCurrentFragmentId) {

        try {
            System.out.println( "++++++ XYZ MainFragmentManager addFragment -> addNewFragment" );
            MainFragment fragment = null;

            fragment = MainFragmentFactory.getFunctionItem(mCurrentFragmentId);


            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            // replace drops whatever fragment the container held. mFragments keeps the old
            // instance, and a later put for the same id overwrites it.
            fragmentTransaction.replace(mViewContainerId, fragment);

            // Plain commit throws once the host's state is saved. The exception is caught below,
            // which leaves the title and map unchanged and clears the recorded id.
            fragmentTransaction.commit();

            mCurrentFragment = fragment;



            mainFragmentManagerInterface.setTitle(fragment.getmFragmentTitle());
            mFragments.put(mCurrentFragmentId, fragment);
        } catch(Exception e) {
            e.printStackTrace();
            this.mCurrentFragmentId = -1;
        }

	}

	/**
	 * Same as addNewFragment but tolerates commits after state is saved. It records fragmentId as
	 * the current id, so a later addFragment with the previous id shows that fragment again.
	 */
	public void addNewFragmentAllowingStateLoss(int fragmentId) {

		try {

			MainFragment fragment = null;

			fragment = MainFragmentFactory.getFunctionItem(fragmentId);

			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

			fragmentTransaction.replace(mViewContainerId, fragment);

			fragmentTransaction.commitAllowingStateLoss();

			mCurrentFragmentId = fragmentId;
			mCurrentFragment = fragment;



			mainFragmentManagerInterface.setTitle(fragment.getmFragmentTitle());
			mFragments.put(fragmentId, fragment);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Throws NullPointerException if called before any fragment has been added.
	 */
	public boolean onBack() {
		return mCurrentFragment.onBack();
	}

	public MainFragment getMainFragment() {
		return mCurrentFragment;
	}

}
