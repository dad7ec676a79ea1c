/*
 * Binds a JSONArray of comment objects to list rows that show the comment text, a relative time,
 * the commenter's name and the commenter's head image. Names and images are read from the
 * ThumbnailCache singleton when present. Otherwise getUserinfo and getUserImage send asynchronous
 * requests through AiproInternet and fill the row's views from their callbacks. Names are cached
 * under the bare user id and images under "head_image_" plus the id, so the two kinds of entry
 * never share a key.
 */
package com.renvevel.aiproforremote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfoReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.TimeTag;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter{
	private LayoutInflater minflater;
	private JSONArray dataList;
	public Context mcontext;
	
	public CommentAdapter(Context context,JSONArray list){
		minflater = LayoutInflater.from(context);
		dataList = list;
		mcontext = context;
	}

	@Override
	public int getCount() {
		// Row count follows the array's current length, so changes to the caller's JSONArray show
		// up on the next layout pass.
		return dataList.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			// An out-of-range position makes get throw JSONException, and the Integer 0 returned
			// instead is not a comment object.
			return dataList.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new row is inflated on every call and convertView is ignored, so each asynchronous
		// callback writes only into the views of the row that started it.
		view = minflater.inflate(R.layout.lv_item_user_comment, null);
		 ImageView imgIcon;
		 TextView tv_time;
		 TextView tv_user;
		 TextView tv_content;
		 imgIcon = (ImageView) view.findViewById(R.id.iv_user_photo);
		 tv_time = (TextView) view.findViewById(R.id.tv_time);
		 tv_user =  (TextView) view.findViewById(R.id.tv_userName);
		 tv_content =  (TextView) view.findViewById(R.id.tv_desc);
		Log.d("devlog", "----------getview:"+position);
		try {
			NetImage ni = new NetImage();
			// Each element must be an object with "content", "userId" and "time". A missing key or
			// a non-object element throws, binding stops there, and the row is returned partly
			// filled.
			tv_content.setText(dataList.getJSONObject(position).getString("content"));
			int userid = dataList.getJSONObject(position).getInt("userId");
			getUserImage(imgIcon, ni, userid);
		
			// the user name is cached after the first lookup
			if(ThumbnailCache.getInstance().getStringFromCache(String.valueOf(userid))==null){
				// Until a reply for this id has been cached, every row bound for that user sends
				// its own lookup.
				getUserinfo(String.valueOf(userid), tv_user);
			}else {
				tv_user.setText(ThumbnailCache.getInstance().getStringFromCache(String.valueOf(userid)));
			}
			// The raw "time" long is passed unchanged to TimeTag.getIntervalTime for formatting.
			tv_time.setText(TimeTag.getIntervalTime(dataList.getJSONObject(position).getLong("time")));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	private void getUserImage(final ImageView imageIcon, final NetImage image,
			final int userid) {
		// This is the same key passed to NetImage.getImage below, under which a downloaded image
		// for this user is looked up.
		if (ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid)!=null) {
			imageIcon.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_"+userid));
		} else {

			AiproInternet.downloadOtherHeadImage(userid, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d("devlog", "onFailure:" + responseString);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					
					Log.d("devlog", "downloadOtherHeadImage_onSuccess:"
							+ responseString);

					// A null parse result leaves the icon with its layout default and sends no
					// image request.
					NormalReturn nr = (NormalReturn) GsonDeal.jsonObjectFromString( responseString,NormalReturn.class);
					if (nr == null)
						return;
					// The path in the reply's data field is appended to a fixed host prefix to
					// form the image URL.
					image.getImage("http://www.media-host.example"+nr.getData(),
							mcontext, "head_image_"+userid, imageIcon, true);

					
				}
			});
		}
	}
	/**
	 * The displayed name is the account's name, or its account string when the name is empty.
	 * Whichever is shown is cached under the plain id string, so the next getView reads it without
	 * a request.
	 */
	public void getUserinfo(final String id,final TextView tv_user)
	{
		AiproInternet.getUserInfoById(id, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					// getBoolean throws if "success" is absent, and the catch below then leaves
					// the name unset.
					if (jsonobj.getBoolean("success")) {

						AccountInfoReturn air = (AccountInfoReturn) GsonDeal.jsonObjectFromString(
								responseString, AccountInfoReturn.class);
						if (!air.getData().getName().isEmpty()) {
							tv_user.setText(air.getData().getName());
						} else {
							tv_user
									.setText(air
											.getData()
											.getUserAccount());
						}
						// The cached value is read back from the view, so the account fallback is
						// cached just like a real name.
						ThumbnailCache.getInstance().addStringFromCache(id, tv_user.getText().toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			
			}
			
			// A failure caches nothing, so the next bind of this user sends the lookup again.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}
}
