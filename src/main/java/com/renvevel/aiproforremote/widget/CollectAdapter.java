/*
 * Binds a list of saved files to rows. Each row is a map whose "fileName" entry is a full path,
 * and each row shows the base name, a cached thumbnail, a favorite icon and an optional selection
 * checkbox. Favorite state comes from the greenDAO Collect table opened in the four-argument
 * constructor, matched by base name regardless of case. Tapping a row opens a picture or video
 * player chosen by index. The favorite button removes the Collect row and the list entry; delete
 * also removes the file, after a confirm dialog and a collapse animation. datalist is shared with
 * ArrayAdapter, and each removal goes through it followed by notifyDataSetChanged.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public  class CollectAdapter  extends  ArrayAdapter<Map<String, Object>> {
	/**
	 * Backing rows. The same list object is handed to ArrayAdapter in the four-argument
	 * constructor, so removals the listeners make here also change what getItem returns; getCount
	 * reads its size directly.
	 */
	public List<Map<String, Object>> datalist;
	private  Context context;
	/**
	 * Rebuilt on each video preview click from every row's "fileName" entry, in list order, and
	 * passed to the player as the full playlist.
	 */
	public ArrayList<String> datalist2;
	private LayoutInflater listContainer;
	private CollectDao collectDao ;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Reloaded from the Collect table at the start of every getView call, so each bound row sees
     * the table as it is at that moment.
     */
    private List<Collect> collectList;
    private int showCollect;
    private int index; //index = 0 表示正常视频， 1表示图片， 2表示紧急视频 
    public CustomDialog.Builder gBuilder ;
    public Dialog dialogHint;
	/**
	 * Full paths of the rows whose checkbox is ticked. The checkbox listener keeps it free of
	 * duplicates, and getView reads it back to restore ticks when rows are rebound.
	 */
	public ArrayList<String> SelectItem;
	/**
	 * Set to false whenever a ticked row is unticked.
	 */
	public boolean selectAllBoolean = false ;
	/**
	 * When true, getView shows the selection checkbox on every row; a change takes effect on the
	 * next rebind, for example after notifyDataSetChanged.
	 */
	public boolean showCheckBox = false ;
	
	/**
	 * Sets only the inflater and context; with this constructor datalist, the database, the hint
	 * dialog and SelectItem stay null.
	 */
	public CollectAdapter(Context context) {
		super(context, 0);
		listContainer = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Builds the shared download-hint dialog once, opens the "db" database through DevOpenHelper,
	 * takes the Collect DAO from a new session and starts with an empty selection.
	 */
	public CollectAdapter(Context context,final List<Map<String, Object>> listTagStyle,int index,int showCollect) {
		super(context, 0, listTagStyle );
		this.datalist  = listTagStyle;
		this.showCollect = showCollect;
		listContainer = LayoutInflater.from(context);
		this.context = context;
		this.index = index;
		/*
		 * 创建dialog
		 * */
		gBuilder = new CustomDialog.Builder(context);
		gBuilder.setTitle("下载提示");
		gBuilder.setIcon(R.drawable.ic_launcher);
		gBuilder.setMessage("正在进行后台下载...");
		dialogHint = gBuilder.create();
		
        // getWritableDatabase opens or creates the database file here in the constructor; each
        // adapter instance opens its own helper and session.
        db = new DaoMaster.DevOpenHelper(this.context, "db", null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        SelectItem = new ArrayList<String>();
	    thumbUtils = new ThumbUtils();
	}

	/**
	 * Counts datalist rather than ArrayAdapter's own store; both are the same list, so the value
	 * matches.
	 */
	@Override
	public int getCount() {
		return datalist.size();
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView. It wires each button with
	 * listeners that capture this position and path, then restores the checkbox, favorite icon and
	 * thumbnail from SelectItem, the Collect table and ThumbnailCache.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> item = getItem(position);
		collectList = collectDao.loadAll();
		Item view = new Item();
		convertView = listContainer
				.inflate(R.layout.preview_title_list_item, null);
		view.textView = (TextView) convertView.findViewById(R.id.preview_title);
		view.previewBtn = (ImageButton) convertView
				.findViewById(R.id.preview_preview_btn);
		view.downloadBtn = (ImageButton) convertView
				.findViewById(R.id.preview_download_btn);
		view.thumbBtn = (ImageView) convertView
				.findViewById(R.id.preview_thumb);
		view.delBtn = (ImageView)convertView
				.findViewById(R.id.preview_del_btn);
		view.collectBtn  = (ImageView)convertView
				.findViewById(R.id.preview_collect_btn);
		view.cb_select  = (CheckBox)convertView
				.findViewById(R.id.cb_select);
		convertView.setTag(view);
		/*
		 * 设置收藏图标的状态
		 * */
		if(showCheckBox){
			view.cb_select.setVisibility(View.VISIBLE);
		}else{
			view.cb_select.setVisibility(View.GONE);
		}
		view.collectBtn.setBackgroundResource(R.drawable.collect);
		
		view.downloadBtn.setVisibility(View.GONE);

		BaseApplication.Logd("yzy","---------getView:"+position);
		
		// Keeps the text after the last slash. For "/dir/a.jpg", lastIndexOf gives 4 and
		// substring(5) gives "a.jpg"; a name with no slash gives -1 + 1 = 0 and is kept whole.
		String filename =  item.get("fileName").toString
        		().substring(item.get("fileName").toString().lastIndexOf("/")+1, item.get("fileName").toString().length());

		view.textView.setText(filename);
		// The preview button gets the base name while the row click below gets the full path; the
		// preview button is hidden a few lines down, so only the row click opens a player.
		view.previewBtn.setOnClickListener(new PreViewListener(view.textView.getText().toString(),position));
		// The download listener also gets the base name, which the download check compares against
		// bare names in the download folder; this button is hidden above.
		view.downloadBtn.setOnClickListener(new DownloadListener(view.textView.getText().toString()));
		view.collectBtn.setOnClickListener(new CollectListener(item.get("fileName").toString(),position));
		view.delBtn.setOnClickListener(new DeleteListener(item.get("fileName").toString(),position,convertView));
		final String sel_filename = item.get("fileName").toString();
		// Adds the path on tick and removes it on untick only when the set and the new state
		// disagree, so repeated calls with the same state change nothing.
		view.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if(SelectItem.contains(sel_filename)&&isChecked==false){
					SelectItem.remove(sel_filename);
					selectAllBoolean = false;
				}else if(SelectItem.contains(sel_filename)==false&&isChecked==true){
					SelectItem.add(sel_filename);
				}
				
			}
		});
		
		view.previewBtn.setVisibility(View.GONE);
		
		
        // The listener is already attached, so these calls run it; when a tick is restored the
        // path is already in SelectItem, so nothing is added.
        view.cb_select.setChecked(false);
        for(String sfilename:SelectItem){
        	BaseApplication.Logd("yzy" , "---------SelectItem.lenght:"+SelectItem.size()+",sel_filename"+sfilename);
        	if(sfilename.equals(sel_filename)){
        		view.cb_select.setChecked(true);
        		break;
        	}
        }
        
		// Compares base names case-insensitively; the loop does not stop at the first match, but
		// every match sets the same selected icon.
		for(Collect collect : collectList){
			if(   collect.getName().toUpperCase().equals(filename.toUpperCase()) 
					){
				BaseApplication.Logd("yzy","positon:"+position+" ,fileName:"+item.get("fileName").toString());
				view.collectBtn.setBackgroundResource(R.drawable.collect_sel);
			}
		}
        
		// The cache is keyed by the full path; a miss starts createThumb in the background with
		// this adapter's index and the row position.
		if(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString()) == null){
			createThumb(sel_filename,index,position);
		}else if(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString()) != null){
            BaseApplication.Logd("yzy","-----------getView has Thumb--------");
			view.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(item.get("fileName").toString()));
			
        }
		
    	view.thumbBtn.setVisibility(View.VISIBLE);
    	view.delBtn.setVisibility(View.VISIBLE);
    	
    	// Tapping anywhere on the row opens the preview for the full path at this position.
    	convertView.setOnClickListener(new PreViewListener(sel_filename,position));
		
		return convertView;
	}

	/**
	 * Holds the row's child views; it is stored as the row tag, though getView reads widgets from
	 * the fresh inflation rather than from the tag.
	 */
	class Item {
		private TextView textView;
		private ImageButton previewBtn;
		private ImageButton downloadBtn;
		private ImageView thumbBtn;
		private ImageView delBtn;
		private ImageView collectBtn;
		private CheckBox cb_select;
	}
    /*
     * msg.arg2 为需要刷新的列表位置
     * */
    final Handler handler=new Handler()
    {
       // Runs on the looper of the thread that created the adapter, because the Handler uses the
       // no-argument constructor. For what 1 it calls getView for position arg2 and then
       // notifyDataSetChanged, so the list rebinds its visible rows.
       public void handleMessage(Message msg)
       {
           switch(msg.what)
           {
                case 1:
                	getView(msg.arg2,null,null);
                	notifyDataSetChanged();
                    super.handleMessage(msg);
                break;
          
           }
       }
    };
    ThumbUtils thumbUtils ;
    
    
	/**
	 * Strips the directory, upper-cases the name and deletes the first Collect row stored under
	 * that name; with no match it only logs.
	 */
	public void removeCollectDb(String fileName,int index){
		fileName =fileName.substring(fileName.lastIndexOf("/")+1, fileName.length());
		BaseApplication.Logd("yzy", "-------fileName disCollect " + fileName.toUpperCase());
		Collect collect = new Collect(null,fileName.toUpperCase(),index);
		QueryBuilder<Collect> qb = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName.toUpperCase()));
		// count() is checked first so list().get(0) has a row to return; if names repeat, only
		// that first row is deleted.
		if(qb.count() > 0){
			collectDao.delete(qb.list().get(0));
		}else{
			BaseApplication.Logd("yzy","-----delete failture------");
		}
	}
	
    /*
     * 点击下载按钮之后。显示dialog
     * 
     * 
     * */
	
    public void createCustomDialog(final String fileName){
    	// A fresh confirmation dialog per click. The positive button hands the name and the shared
    	// hint dialog to CustomDialogDownloadListener; the negative button only dismisses.
    	new CustomDialog.Builder(context)
		.setTitle("确定下载？")
		.setMessage("您确定下载 "+fileName+"?")
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton("确定", new CustomDialogDownloadListener(fileName,gBuilder,dialogHint))
		.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
		
    }
    /*
     * 点击对话框中的确定按钮
     * 
     * */
    
    class CustomDialogDownloadListener implements DialogInterface.OnClickListener{
    	/**
    	 * Builder and hint dialog come from the adapter, so all confirmations show the same hint
    	 * dialog instance.
    	 */
    	CustomDialog.Builder gBuilder ;
        Dialog gDialogHint;
    	private String fileName;
    	CustomDialogDownloadListener(String fileName,CustomDialog.Builder builder,Dialog dialogHint ){
    		this.fileName = fileName;
    		this.gBuilder = builder;
    		this.gDialogHint = dialogHint;
    	}
		/**
		 * Checks for external storage and makes sure the download folder exists. It refuses names
		 * already in the folder and refuses while a transfer is running; otherwise it shows the
		 * hint and queues the file in DeviceAllInfo according to the adapter's index.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FileUtils fu = FileUtils.getInstance();
    		// SD卡是否存在 
    		boolean isExternalStorageExist = fu.externalIsExist();
        	if(isExternalStorageExist){
	            File file = new File(fu.getSDPATH()+"Aipro/");
	            //如果文件夹不存在则创建它
	            if(!file.exists()){
	                file.mkdirs();
	            }
	            
	            // Holds names only, no paths, so a file counts as downloaded when any entry in the
	            // folder has the same name.
	            Set<String> setList = new HashSet<String>();
	            File fs[] = file.listFiles();
	            // listFiles can return null if the directory could not be made or read; then no
	            // names are collected.
	            for(int i=0;fs!=null&&i<fs.length;i++){
	            	setList.add(fs[i].getName());
	            }
	            
	    		if(setList.contains(fileName)){
	    			Application.getInstance().showToast("已下载过该文件");
	    		}else{
	    			// A true result from TransferFileManager means a download is already in
	    			// progress, and nothing is queued.
	    			boolean downState = TransferFileManager.getInstance().getTransferState();
	    			if(downState==false){
	    				gDialogHint.show();
	    				// Uses the adapter's index: 0, 1 and 2 pick the queue, and any other value
	    				// shows the hint but queues nothing.
	    				switch(index){
	    				case 0:
		    				DeviceAllInfo.getInstance().addNormalVideo(fileName);
		    	    		break;
	    				case 1:
		    				DeviceAllInfo.getInstance().addPicture(fileName);
		    	    		break;
	    				case 2:
		    	    		DeviceAllInfo.getInstance().addEmergencyVideo(fileName);
		    	    		break;
	    				}
	    			}else{
	    				Application.getInstance().showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
	    				
	    			}
	    		}
        	}else{
        		 //没有SD卡进行提示
        		 final CustomDialog.Builder builder2  = new CustomDialog.Builder(context);
     			 builder2.setTitle("下载提示");
     			 builder2.setIcon(R.drawable.ic_launcher);
     			 builder2.setMessage("没有SD卡无法进行下载");
     			 final Dialog dialogHint2 = builder2.create();
     			 dialogHint2.show();
     			 // A Timer thread dismisses the no-storage dialog 2*1000 = 2000 ms after it is
     			 // shown.
     			 Timer timer = new Timer();
     			 timer.schedule(new TimerTask() {
     				@Override
     				public void run() {
     					dialogHint2.dismiss();
     				}
     			},2*1000);
        	
             }
		}
    }
	/**
	 * Opens the download confirmation for the name captured at bind time.
	 */
	class DownloadListener implements View.OnClickListener {
		private String fileName;

		DownloadListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			createCustomDialog(fileName);
		}
	}

	/**
	 * Position and name are the values captured when the row was bound; after removals the list
	 * rebinds, so later clicks carry the current position.
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;
		private int position;

		PreViewListener(String fileName,int postion) {
			this.fileName = fileName;
			this.position = postion;
		}

		@Override
		public void onClick(View v) {
			// Pictures pass only the row position and IsCollect = 1; videos pass the clicked path
			// plus every path in the list; any other index does nothing.
			if(index == 1){
				BaseApplication.Logd("yzy"," ----------- click  index 1---------");
				Intent intent = new Intent(context,PicturePlayerAct.class);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PicIndexInList", position);
				intent.putExtra("IsCollect", 1);
				context.startActivity(intent);
			}else if(index == 0){
				Intent intent = new Intent(context,CloudLivePayerAct.class);
				datalist2 = new ArrayList<String> ();
				for(Map<String, Object> obj : datalist){
					datalist2.add((String)obj.get("fileName"));
				}
				// The clicked path is sent as the play URL and, stripped to its base name, as the
				// display file name.
				intent.putExtra("intent-extra_playurl", fileName);
				intent.putExtra("intent-extra_playfilename",fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()));
				
				intent.putStringArrayListExtra("intent-extra_playurl_all", datalist2);
				intent.putExtra("intent-extra_islive", false);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Removes the favorite: deletes the Collect row whose name equals the upper-cased base name,
	 * drops the row at the captured position from datalist and refreshes the list.
	 */
	class CollectListener implements View.OnClickListener{
		private int postion;
		private String fileName;
		CollectListener(String fileName,int postion){
			this.fileName = fileName;
			this.postion = postion;
			
		}

		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v;
			Application.getInstance();
			// Overwrites the field with the upper-cased base name; the query below matches only
			// Collect names stored in this exact upper-case form.
			fileName = fileName.substring(fileName.lastIndexOf("/")+1,fileName.length()).toUpperCase();

			BaseApplication.Logd("yzy","-------fileName disCollect "+fileName );
			
			int index= 0;
			if(fileName.contains(".jpg")){
				index = 1;
			}else {
				index = 0;
			}
			Collect collect = new Collect(null,fileName,index);
			QueryBuilder<Collect> qb = collectDao.queryBuilder().where(CollectDao.Properties.Name.eq(fileName));
			if(qb.count() > 0){
				collectDao.delete(qb.list().get(0));
				// The row is removed only when a Collect row was found; the icon is reset and the
				// list refreshed in both cases.
				datalist.remove(postion);
			}else{
				BaseApplication.Logd("yzy","-----delete failture------");
			}

			imageView.setBackgroundResource(R.drawable.collect);
			notifyDataSetChanged();
		}

	}
	/**
	 * Asks for confirmation first and passes the row view on, so the confirmed delete can animate
	 * it.
	 */
	class DeleteListener implements View.OnClickListener{
		private String fileName;
		private int position;
		private View view;
		
		
		DeleteListener(String fileName,int position,View view){
			this.fileName = fileName;
			this.position = position;
			this.view = view;
		}


		@Override
		public void onClick(View v) {
			new CustomDialog.Builder(context)
			.setTitle(R.string.del)
			.setMessage(R.string.tip_sure_del)
			.setIcon(R.drawable.ic_launcher)
			.setPositiveButton(R.string.confirm, new MyDialogInterface(view,fileName,position))
			.setNegativeButton(R.string.cancel2,  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
		}
	}
	/**
	 * On confirm, collapses the row over 300 ms and deletes the file at the full path when the
	 * animation ends. Only if File.delete returns true are the list entry and the Collect row
	 * removed; otherwise the data stay as they are.
	 */
	class MyDialogInterface implements DialogInterface.OnClickListener{
		private String fileName;
		private int position;
		private View view;
		
		public MyDialogInterface(View view,String fileName,int position){
			this.view = view;
			this.fileName = fileName;
			this.position = position;
			
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			Animation.AnimationListener listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// fileName here is the full path from the row map, so the file itself is
					// removed.
					File file = new File(fileName);
					if(file.delete()){
						int index= 0;
						if(fileName.contains(".jpg")){
							index = 1;
						}else {
							index = 0;
						}
						datalist.remove(position);
						// removeCollectDb strips the path and upper-cases the name itself.
						removeCollectDb(fileName,index);
						notifyDataSetChanged();
					}
				}
			};

			// Taken once before the animation so every frame scales from the same start height.
			final int measuredHeight = view.getMeasuredHeight();
			Animation animation = new Animation(){
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// On the last frame the row is hidden instead of being left at height 0.
					// Earlier frames shrink it linearly: a 120 px row at interpolatedTime 0.25
					// gets 120 - (int)30.0 = 90 px.
					if (interpolatedTime == 1) {
						view.setVisibility(View.GONE);
					
					} else {    
						ViewGroup.LayoutParams params = view.getLayoutParams();    
						params.height = measuredHeight - (int)(measuredHeight * interpolatedTime);  
						view.requestLayout();
					}
				}
				
				// Reports that the animation changes the view's bounds.
				@Override
				public boolean willChangeBounds() {return true;}
			};
			animation.setAnimationListener(listener);
			animation.setDuration(300);
			view.startAnimation(animation);
			
		}
		
	}
	/**
	 * Applies the same 300 ms collapse as the single delete to any given row view without touching
	 * datalist, the table or files; a null view is ignored.
	 */
	public void mulDeleteAnimation(final View view){
		 if (view != null) {
	            Animation.AnimationListener listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
		            public void onAnimationRepeat(Animation animation) {}
					
					@Override
		            public void onAnimationEnd(Animation animation) {
					}
		        };

	            final int measuredHeight = view.getMeasuredHeight();
	            Animation animation = new Animation(){
	                @Override
	                protected void applyTransformation(float interpolatedTime, Transformation t) {
	                    if (interpolatedTime == 1) {
	                        view.setVisibility(View.GONE);
	                    } else {    
	                        ViewGroup.LayoutParams params = view.getLayoutParams();    
	                        params.height = measuredHeight - (int)(measuredHeight * interpolatedTime);  
	                        view.requestLayout();
	                    }
	                }
	                
	                @Override
	                public boolean willChangeBounds() {return true;}
	            };
	            animation.setAnimationListener(listener);
	            animation.setDuration(300);
	            view.startAnimation(animation);
		 }
	}
	
	/**
	 * Starts a background thread that stores a null entry for the path in ThumbnailCache and
	 * builds a message carrying what 1, the type in arg1 and the position in arg2.
	 */
	public void createThumb(final String filename,final int type,final int position){
		// The try covers only creating and starting the thread; exceptions thrown inside run are
		// not caught here.
		try {  
            new Thread(new Runnable() {  
                public void run() {
   		            Point sourcePoint = new Point(125,70);
 		            ThumbnailCache.getInstance().addThumbToCache(filename, null);
	            	Message msg=new Message();  
	                msg.what=1;  
	                msg.arg1 = type;
	                msg.arg2 = position;
	                msg.obj=null;  
                  }
            }).start();  
        } catch (Exception e) {
            e.printStackTrace();  
        } 
	}

}
