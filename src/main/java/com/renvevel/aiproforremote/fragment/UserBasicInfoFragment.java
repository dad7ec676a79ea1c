/*
 * Shows and edits the logged-in user's profile: nickname, signature, gender and region, plus
 * buttons for changing the password and picking a new avatar image. Saved values are pushed to the
 * server with AiproInternet.setUserInfo, and only a successful reply copies them into the cached
 * AccountInfo, the shared preferences and the thumbnail cache. The region is held in strRegion and
 * can be set from three places: the province/city wheels, the popup's "update" button (which
 * copies CurAddress) or its "clear" button. CurAddress itself is filled by whichever finishes last
 * of a one-shot location fix started in initMember and the login-address request sent from
 * getCurAddress.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.wheel.Util;
import android.wheel.test.OnWheelChangedListener;
import android.wheel.test.OnWheelClickedListener;
import android.wheel.test.OnWheelScrollListener;
import android.wheel.test.WheelView;
import android.wheel.test.adapter.AbstractWheelTextAdapter;
import android.wheel.test.adapter.ArrayWheelAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforremote.activity.ChangePwd;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 
 * @description :  用户基本信息
 * 
 */

public class UserBasicInfoFragment extends MainFragment{

	/**
	 * Widget fields below are null until findWidget runs, so initWidget and initOther depend on it
	 * having run first.
	 */
	RadioButton radioMale;
	RadioButton radioFemale;
	UserBasicInfoListener userBasicInfoListener;
	EditText et_name;
	EditText et_sign;
	ImageButton fragment_userbasicinfo_ib_userimage;
	Button bt_changepwd,bt_region,bt_save;
	TextView tv_UserName,tv_CrateDate;
	LinearLayout ll_changePwd,ll_wheelView;
	RelativeLayout rl_root;
	/**
	 * The region to send on save; overwritten by a wheel click, the popup buttons and the stored
	 * profile in initOther.
	 */
	String strRegion;
	
	public UserBasicInfoFragment() {
		// The string resource is handed to MainFragment as this fragment's title.
		super(Application.getAppString(R.string.aipro_title_user));
	}

	@Override
	public void initMember() {
		userBasicInfoListener = new UserBasicInfoListener();
		// -----------location config ------------
        mLocationClient = new LocationClient(
        		getActivity().getApplicationContext());
        myListener = new MyLocationListener();
        mOption = new LocationClientOption();
        // Address output is requested so the fix carries the country, province and city that
        // MyLocationListener joins into CurAddress.
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
        // The listener is registered here, and fixes arrive once the client is started.
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();

	}

	@Override
	public void findWidget() {
		rl_root = (RelativeLayout)mView.findViewById(R.id.rl_root);
		bt_changepwd = (Button)mView.findViewById(R.id.bt_changepwd);
		tv_UserName = (TextView) mView.findViewById(R.id.fragment_userbasicinfo_tv_username);
		tv_CrateDate = (TextView)mView.findViewById(R.id.fragment_userbasicinfo_createdate);
		ll_wheelView = (LinearLayout)mView.findViewById(R.id.ll_wheelView);
		bt_region = (Button) mView.findViewById(R.id.fragment_userbasicinfo_region);
		bt_save = (Button)mView.findViewById(R.id.bt_save);
		radioMale = (RadioButton) mView.findViewById(R.id.radioMale);
		radioFemale = (RadioButton) mView.findViewById(R.id.radioFemale);
		et_name = (EditText) mView.findViewById(R.id.et_name);
		et_sign = (EditText) mView.findViewById(R.id.et_sign);
		fragment_userbasicinfo_ib_userimage = (ImageButton) mView.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
	}

	@Override
	public void initWidget() {
		// append keeps the label text already in the layout and adds the value after it, so
		// running this method twice would repeat the value.
		tv_UserName.append(UserInfoRecord.getInstance().getLoginUserName());
		tv_CrateDate.append(UserInfoRecord.getInstance().getAccount().getCreateDate());
		bt_changepwd.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Intent intent = new Intent(getActivity(), ChangePwd.class);
				getActivity().startActivity(intent);
			}  
		}); 
		//--------------------打开本地图库选择图片----------------------
		fragment_userbasicinfo_ib_userimage.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectPic();
			}
		});
	
		bt_region.setOnClickListener(new View.OnClickListener() {  
	        @Override  
	        public void onClick(View v) { 
	            // popupWindow is created in initPopupWindow from initOther; a click before that
	            // would find it null.
	            popupWindow.showAtLocation(rl_root,Gravity.CENTER, 0, 0);	        
	        }  
	    });
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Male maps to 0 and anything else, including neither button checked, maps to 1;
				// this matches initOther, which treats stored gender 1 as female.
				final int Gender = radioMale.isChecked()?0:1;
				// Nicknames of 10 or more characters are rejected before any request is sent; 9
				// characters still pass.
				if(et_name.getText().toString().length()>9){
					Application.showToast("昵称超过字数了！");
					return ;
				}
				AiproInternet.setUserInfo(et_name.getText().toString(), et_sign.getText().toString(), Gender,
						strRegion, new TextHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Logd("--------------onosuccess:" + responseString);
						// An empty body is treated as a failure without trying to parse it.
						if(responseString.isEmpty()){
							Application.showToast("更新失败");
							return;
						}					
						NormalReturn nr = GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
						// Only a parsed reply reporting success updates local state; a null parse
						// result falls through to a generic failure toast.
						if(nr != null && nr.isSuccess()){
							Application.showToast("更新成功");
							// The fields are read again here, when the response arrives, while
							// Gender and strRegion are the values held by the handler; the cached
							// account is then persisted and its name is stored in the thumbnail
							// cache under the account id as a string.
							AccountInfo ai = UserInfoRecord.getInstance().getAccount();
							ai.setDescription(et_sign.getText().toString());
							ai.setGender(Gender);
							ai.setName(et_name.getText().toString());
							ai.setRegion(strRegion);
							SharedPreferenceManager.getInstance().RecordUserInfo(ai);	
							ThumbnailCache.getInstance().addStringFromCache(
				  					  String.valueOf(ai.getId()),ai.getName());
						}else{
							Application.showToast(nr != null ? nr.getErrorMessage() : "更新失败");
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String str, Throwable error) {
						Logd(str);
						Application.showToast("更新失败");
					}
				});
			}
		});
	}
	
    PopupWindow popupWindow;  
    private BDLocationListener myListener;
    private LocationClientOption mOption;
    String CurAddress;
	@Override
	public void initOther() {
		et_name.setText(SharedPreferenceManager.getInstance().getUserInfo().getName());
		et_sign.setText(SharedPreferenceManager.getInstance().getUserInfo().getDescription());
		// The stored region is loaded into strRegion so that saving without touching the region
		// sends it back unchanged.
		strRegion = SharedPreferenceManager.getInstance().getUserInfo().getRegion();
		bt_region.setText(getActivity().getString(R.string.user_region)
				+strRegion);
		// Only gender 1 changes the radio group; any other stored value leaves whatever the layout
		// checks by default.
		if(SharedPreferenceManager.getInstance().getUserInfo().getGender()==1){
			radioFemale.setChecked(true);
		}
		// initWheel and initPopupWindow read widgets from mView, so this method must run after
		// findWidget.
		initWheel();
		getCurAddress();
		initPopupWindow(); 
	}	
    
    public void selectPic(){
         Intent intent =  new Intent(Intent.ACTION_PICK);
         intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
         // Started through the activity, so the picked image's result goes to the activity's
         // onActivityResult with request code 0, not to this fragment.
         getActivity().startActivityForResult(intent, 0);  
    }

	public void initWheel(){	
        // wheel country
		final WheelView country = (WheelView) mView.findViewById(R.id.country);
		country.setVisibleItems(3);
		provinceAdapter = new CountryAdapter(getActivity());
		country.setViewAdapter(provinceAdapter);
       
        // Each array is the city list for one province, and the order of the 35 arrays in cities
        // must match the order of provinces in CountryAdapter, because the province wheel's
        // position is used directly as the index into cities.
        final String[] pro3113 = Util.getCityList(getActivity(), 3113);
        final String[] pro3114 = Util.getCityList(getActivity(), 3114);
        final String[] pro3115 = Util.getCityList(getActivity(), 3115);
        final String[] pro3116 = Util.getCityList(getActivity(), 3116);
        final String[] pro3117 = Util.getCityList(getActivity(), 3117);
        final String[] pro3118 = Util.getCityList(getActivity(), 3118);
        final String[] pro3119 = Util.getCityList(getActivity(), 3119);
        final String[] pro31110 = Util.getCityList(getActivity(), 31110);
        final String[] pro31111 = Util.getCityList(getActivity(), 31111);
        final String[] pro31112 = Util.getCityList(getActivity(), 31112);
        final String[] pro31113 = Util.getCityList(getActivity(), 31113);
        final String[] pro31114 = Util.getCityList(getActivity(), 31114);
        final String[] pro31115 = Util.getCityList(getActivity(), 31115);
        final String[] pro31116 = Util.getCityList(getActivity(), 31116);
        final String[] pro31117 = Util.getCityList(getActivity(), 31117);
        final String[] pro31118 = Util.getCityList(getActivity(), 31118);
        final String[] pro31119 = Util.getCityList(getActivity(), 31119);
        final String[] pro31120 = Util.getCityList(getActivity(), 31120);
        final String[] pro31121 = Util.getCityList(getActivity(), 31121);
        final String[] pro31122 = Util.getCityList(getActivity(), 31122);
        final String[] pro31123 = Util.getCityList(getActivity(), 31123);
        final String[] pro31124 = Util.getCityList(getActivity(), 31124);
        final String[] pro31125 = Util.getCityList(getActivity(), 31125);
        final String[] pro31126 = Util.getCityList(getActivity(), 31126);
        final String[] pro31127 = Util.getCityList(getActivity(), 31127);
        final String[] pro31128 = Util.getCityList(getActivity(), 31128);
        final String[] pro31129 = Util.getCityList(getActivity(), 31129);
        final String[] pro31130 = Util.getCityList(getActivity(), 31130);
        final String[] pro311101 = Util.getCityList(getActivity(), 311101);
        final String[] pro311102 = Util.getCityList(getActivity(), 311102);
        final String[] pro311103 = Util.getCityList(getActivity(), 311103);
        final String[] pro311104 = Util.getCityList(getActivity(), 311104);
        final String[] pro311201 = Util.getCityList(getActivity(), 311201);
        final String[] pro311202 = Util.getCityList(getActivity(), 311202);
        final String[] pro311203 = Util.getCityList(getActivity(), 311203);
        final String[][] cities = new String[][]{pro3113, pro3114, pro3115, pro3116,pro3117,
        		pro3118, pro3119, pro31110, pro31111, pro31112,pro31113, pro31114, pro31115, pro31116,
        		pro31117, pro31118, pro31119, pro31120, pro31121, pro31122,
        		pro31123, pro31124, pro31125, pro31126, pro31127,
        		pro31128, pro31129, pro31130, pro311101, pro311102,
        		pro311103, pro311104, pro311201, pro311202, pro311203};
        
        final WheelView city = (WheelView) mView.findViewById(R.id.city);
        city.setVisibleItems(5);
               
        country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the province wheel is being dragged, intermediate positions are skipped;
				// onScrollingFinished rebuilds the city wheel once for the final position.
				if (!scrolling) {
					updateCities(city, cities, newValue);
					Log.i("Change", newValue+"");
				}
			}
        });
		
        country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Log.i("onScrollingFinished",""+wheel.getCurrentItem());
				int idx=country.getCurrentItem();
				updateCities(city, cities, idx);
			}
		});
		// Set after the listeners are attached, so that if the wheel reports this change the city
		// wheel is filled for the province at position 1.
		country.setCurrentItem(1);		
		city.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// A city click hides the wheel panel and stores province and city text joined with
				// no separator, using the adapter currently installed by updateCities.
				ll_wheelView.setVisibility(View.GONE);
				strRegion = provinceAdapter.getItemText(country.getCurrentItem()).toString()
						+adapter.getItemText(itemIndex).toString();
				bt_region.setText(getActivity().getString(R.string.user_region)
						+strRegion);
				Logd(provinceAdapter.getItemText(country.getCurrentItem()).toString()
						+adapter.getItemText(itemIndex).toString());
			}
		});
		      
	}

	/**
	 * Replaced on every updateCities call; the city click handler reads item text from whichever
	 * adapter is current.
	 */
	ArrayWheelAdapter<String> adapter ;
	/**
	 * Installs a fresh adapter for the chosen province and centres the city wheel on its middle
	 * entry: with 7 cities the current item becomes 7 / 2 = 3, and an empty list gives 0.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
			adapter = new ArrayWheelAdapter<String>(getActivity(), cities[index]);
			adapter.setTextSize(20);
			city.setViewAdapter(adapter);
		    city.setCurrentItem(cities[index].length / 2);
	}
	@Override
	public int getLayoutViewId() {
		return  R.layout.fragment_userbasicinfo;
	}
	CountryAdapter provinceAdapter;
    /**
     * Feeds the province wheel from Util.getCity; each row is inflated from province_layout with
     * NO_RESOURCE as the text view id, so getItem writes the name into the citylist view itself.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        /**
         * Field initializers run after the super constructor returns, so the context read here is
         * evaluated once that constructor has finished.
         */
        private List<String> flags = Util.getCity(context);
 
        protected CountryAdapter(Context context) {
            super(context, R.layout.province_layout, NO_RESOURCE);
        }
 
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);          
            TextView textCity = (TextView)view.findViewById(R.id.citylist);
            textCity.setText(flags.get(index));
            return view;
        }
 
        @Override
        public int getItemsCount() {
            return flags.size();
        }
         
        @Override
        protected CharSequence getItemText(int index) {
            // Used by the city click handler to build strRegion, so it must return the same name
            // shown in the row.
            return flags.get(index);
        }
    }
 
	/**
	 * Set between onScrollingStarted and onScrollingFinished to suppress city updates from
	 * onChanged.
	 */
	private boolean scrolling = false;//是否滚动
	class UserBasicInfoListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
		}
		
	}
	
	private LocationClient mLocationClient;
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Logd("------------MyLocationListener--");
            // Parts are joined with spaces here, while getCurAddress joins with commas, so the
            // format of CurAddress depends on which source wrote it last.
            CurAddress = location.getCountry()+" "
            		+location.getProvince()+" "+location.getCity();  
            // Stopping after the first fix means only one location result is used per start of the
            // client.
            mLocationClient.stop();
        }
    }
	public void getCurAddress(){
		AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {  
				UserLoginAddress userLoginAddress = GsonDeal.
						jsonObjectFromString(response, UserLoginAddress.class);
				// Only a parsed reply with ret equal to 1 replaces CurAddress; otherwise any value
				// already set by the location fix stays.
				if(userLoginAddress != null && userLoginAddress.getRet()==1){
					CurAddress = userLoginAddress.getCountry()+","
							+userLoginAddress.getProvince()+","
							+userLoginAddress.getCity();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
					Throwable error) {
				Logd("获取地址失败");
			}	
		});
	}
	/**
	 * Dismisses only when visible, so it can be called repeatedly; popupWindow must already exist
	 * from initPopupWindow.
	 */
	public void hidePopupWindow(){
		if (popupWindow.isShowing()) {
			popupWindow.dismiss(); 
		}
	}
	public void initPopupWindow(){
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		View rootview = mInflater.inflate(R.layout.region_dialog, null);
		popupWindow = new PopupWindow(rootview,  
				FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		Log.d("video", "dm.widthPixels:"+dm.widthPixels);
	    popupWindow.setWidth(dm.widthPixels-50);
		rootview.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				// This copies whatever CurAddress holds at the moment of the click. If neither the
				// login-address request nor a location fix has set it yet, the region is kept.
				if (CurAddress == null) {
					popupWindow.dismiss();
					return;
				}
				strRegion = CurAddress;
				bt_region.setText(getActivity().getString(R.string.user_region)
						+CurAddress);
				popupWindow.dismiss();
			}
		});
		rootview.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				// Clearing stores a fixed placeholder text as the region rather than null or an
				// empty string, and that text is sent on the next save.
				strRegion = "未知";
				bt_region.setText(getActivity().getString(R.string.user_region)
						+strRegion);
				popupWindow.dismiss();
			}
		});
		rootview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		// Lets a touch outside the popup dismiss it, in addition to the cancel button.
		popupWindow.setOutsideTouchable(true);
	}
}
