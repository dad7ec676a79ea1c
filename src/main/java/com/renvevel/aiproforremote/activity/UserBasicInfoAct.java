/*
 * Shows the logged-in user's head image and replaces it with a picture the user has picked. When a
 * picker result comes back under request code 0, the returned URI is turned into a local file
 * path. The picture is then decoded, rotated and shown at once, and the file is uploaded along
 * with its rotation degree. A successful upload starts a download request for the image's server
 * path. That handler asks NetImage to fetch the image under the key "head_image_" plus the user
 * id, which is the same key initOther reads from ThumbnailCache when the screen opens.
 */
package com.renvevel.aiproforremote.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;

import org.apache.http.Header;

public class UserBasicInfoAct extends BaseActivity implements TopFunctionBarInterface,
        BottomNavigationBarInterface,
        MainFragmentManagerInterface, View.OnClickListener {

    /**
     * Request code that onActivityResult checks before treating the result as a picked picture.
     */
    public final static int RESULT_SELECT_PICTURE = 0;
    public static final String AUTOCALLBROWSER = "auto_call_browser";

    ImageButton ib_userImage;
    TopFunctionBar topFunctionBar;
    /**
     * Created in initMember and used only by the download handler to fetch the new head image.
     */
    NetImage UserImage;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_userbasicinfo;
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_userbasicinfo_topfunctionbar);
        // The button is searched for inside the fragment container view's subtree, not from the
        // activity root.
        ib_userImage = (ImageButton) findViewById(R.id.act_product_productfragment).findViewById(R.id.fragment_userbasicinfo_ib_userimage);
        super.findWidget();
    }

    @Override
    protected void initOther() {
        // The cache key is "head_image_" plus the login user id, e.g. "head_image_42" for id 42.
        // On a cache miss the button keeps whatever image the layout gives it.
        if (ThumbnailCache.getInstance().getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId()) != null)
            ib_userImage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId()));
    }

    @Override
    protected void initWidget() {
        // Hands this activity, as its TopFunctionBarInterface, to the top bar before the base
        // class finishes widget setup.
        topFunctionBar.setResponse(this);
        super.initWidget();
    }

    @Override
    protected void initMember() {
        // Must exist before any upload succeeds, because downloadUserImageResponHandler
        // dereferences it.
        UserImage = new NetImage();
    }

    @Override
    public void onClickMore(boolean more) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the file with its rotation degree. If uploadUserImage throws FileNotFoundException, it
     * is only printed, so no request is made while the preview set by onActivityResult stays on
     * screen.
     */
    public void uploadPic(String filePath, final int degree) {
        try {
            AiproInternet.uploadUserImage(filePath, degree, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Logd("150321 -- onSuccess -- arg2 = " + s);
                    NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(s, NormalReturn.class);
                    // The download runs when the parsed reply has data or its success flag is set.
                    // For example, success false with a message in data still triggers it. The
                    // toast shows data, which can be null when only the flag is true.
                    if (normalReturn != null && (normalReturn.getData() != null || normalReturn.isSuccess())) {
                        AiproInternet.downloadUserImage(new downloadUserImageResponHandler());
                        Application.showToast(normalReturn.getData());
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Logd("150321 - arg2 = " + s);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logd("150331 -- onActivityResult");
        // Only RESULT_OK results with request code 0 are handled here. super.onActivityResult runs
        // for every result afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_SELECT_PICTURE) {
                String dataPath = null;
                String scheme = data.getData().getScheme();
                // A URI without a scheme is treated like a file URI, and its path is used
                // directly.
                if (scheme == null) {
                    dataPath = data.getData().getPath();
                    Logd("150331 -- 1");
                } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    dataPath = data.getData().getPath();
                    Logd("150331 -- 2");
                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                    // resolve the content uri to a file path through the media store
                    Cursor cursor = UserBasicInfoAct.this.getContentResolver()
                            .query(data.getData(),
                                    new String[]{MediaStore.Images.ImageColumns.DATA},
                                    null,
                                    null,
                                    null);
                    // The query can return null, or a cursor with no row or no DATA column. In
                    // each of those cases dataPath stays null. The cursor is closed whether or not
                    // a row was read.
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (columnIndex > -1) {
                                dataPath = cursor.getString(columnIndex);
                            }
                        }
                        cursor.close();
                    }
                    Logd("150331 -- 3");
                }
                Logd("150331 -- url = " + data.getData() + "dataPath = " + dataPath);
                // With no resolved path, nothing is shown and nothing is uploaded.
                if (dataPath != null) {

                    // The button is looked up again with the same two-step search as findWidget
                    // before the new bitmap is set.
                    ib_userImage = (ImageButton) findViewById(R.id.act_product_productfragment).findViewById(R.id.fragment_userbasicinfo_ib_userimage);
                    Bitmap bitmap = UtilAssist.getLoacalBitmap(dataPath);
                    // The degree is read from the file itself. It rotates the preview bitmap and
                    // is also passed to uploadPic, so the preview and the upload use the same
                    // value.
                    int degree = UtilAssist.readPictureDegree(dataPath);
                    bitmap = UtilAssist.rotaingImageView(degree, bitmap);
                    ib_userImage.setImageBitmap(bitmap);
                    uploadPic(dataPath, degree);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickNavigationBtn(int index) {

    }

    /**
     * Receives the reply to the download request made after a successful upload. Its data field
     * holds the image path relative to the server host.
     */
    public class downloadUserImageResponHandler extends TextHttpResponseHandler {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            Logd("150321 -- downloadUserImageResponHandler --onFailure-- arg2 = " + s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            NormalReturn normalReturn = (NormalReturn) GsonDeal.jsonObjectFromString(s, NormalReturn.class);
            // An unparseable reply ends here silently, and the button keeps the local preview.
            if (normalReturn == null)
                return;
            // Appends the returned relative path to the fixed host. It also passes the same cache
            // key that initOther reads, tied to the current login user id.
            UserImage.getImage("http://www.photo-cloud.example" + normalReturn.getData(), UserBasicInfoAct.this, "head_image_" + UserInfoRecord.getInstance().getLoginUserId(), null, false);
            Logd("150321 -- downloadUserImageResponHandler -onSuccess- arg2 = " + s);
        }
    }
}
