/*
 * Lets the user compose a post of text, up to six local pictures and an optional place, then
 * publishes it in two network steps. initView wires the grid, the map button and the send button.
 * Pictures picked in the gallery come back through onActivityResult into LoadPicture, which
 * appends them to two index-aligned lists that GridAdapter renders. On send, a SendCommunityBean
 * is filled from the screen; when pictures exist, uploadImages posts them as multipart behind a
 * progress dialog and, on success, stores the returned image list on the bean before SendCircle
 * posts it. A successful publish posts CommunityUpdate on EventBus and closes the screen.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.ExMultipartBody;
import com.sydalix.quercircle.Util.GetTime;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.AddressIntentResult;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.SelectPicItem;
import com.sydalix.quercircle.entity.SendCommunityBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.listener.UploadProgressListener;
import com.sydalix.quercircle.widgets.DrawableTextView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class ReleasePicActivity extends BaseActivity {

    private ImageView goback;   //返回按钮
    private List<SelectPicItem> picItems = new ArrayList<>();
    private GridView gridView; //选择图片控件
    private DrawableTextView map;   //地图 （可获取地址以及经纬度）
    private EditText dynamic_content;   //说说
    /**
     * Side length in pixels of each square grid cell, computed once in initView and applied to
     * every cell created in GridAdapter.getView.
     */
    private int columnWidth;            //图片宽高
    private GridAdapter gridAdapter;    //GridView Adapter
    /**
     * Upload paths, one per picked picture, in the same order as mlist; stays null until the first
     * LoadPicture call in initView creates it, and the send handler relies on it existing by then.
     */
    private ArrayList<String> imagePaths = null;    //图片地址集合(用于上传)
    /**
     * Parsed reply of the image upload; held in a field because the runnables posted from the
     * network callback read its message later on the main thread.
     */
    private BaseResult<List<String>> pictureresult = null;  //获取返回信息
    /**
     * Request code for MapActivity; onActivityResult also expects the map screen to return this
     * same value as its result code.
     */
    private static final int MAPRESULT = 9;  //获取地址信息
    /**
     * Request code passed to EasyPermissions when storage access is missing.
     */
    private int WRITE_AND_READ_STORE = 10010;   //请求码
    /**
     * Picked media in grid order, kept index-aligned with imagePaths because delete removes the
     * same position from both and the full-size preview opens this list at the tapped grid
     * position.
     */
    private List<LocalMedia> mlist = new ArrayList<>(); //图片集合
    /**
     * Cap used by GridAdapter.getCount to decide whether an add tile follows the pictures.
     */
    private int selectmax = 6;  //最大选择数量
    /**
     * Filled only from the map screen's result; when no place is chosen, the empty strings are
     * copied into the post as they are.
     */
    private String address_name = "";   //地址名
    private String longitude = "";  //地址经度
    private String latitude = "";   //地址纬度
    /**
     * Parsed reply of the publish call, shared with the runnables that show its message.
     */
    private BaseResult<List<String>> result = null;
    private TextView send;  //发送按钮(发送)
    /**
     * Chooses in onCreate which further extras are read.
     */
    private String from = "";   //来源
    private String label = "";  //标签
    private String school_id = "";
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Every uploaded part is labelled with this type, whatever the picked file's actual format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Created lazily by showDialog and reused for later uploads; SendCircle checks it for null
     * because a text-only post never creates it.
     */
    private Dialog dialog; //进度条对话框
    private TextView states;  //进度条状态
    private CircleProgressBar circleProgressBar; //进度条
    /**
     * Built by the send button, then completed with the uploaded image list inside the upload
     * callback before SendCircle sends it.
     */
    private SendCommunityBean sendCommunityBean;    //发布我们圈的bean类

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            from = getIntent().getStringExtra("from");

        } catch (Exception e) {

        }

        // The extras decide which tag and school the post is filed under: from "1" takes only
        // label, from "2" also takes school_id, and any other value leaves both empty.
        if (from.equals("1")) {

            try {

                label = getIntent().getStringExtra("label");

            } catch (Exception e) {


            }

        } else if (from.equals("2")) {

            try {

                label = getIntent().getStringExtra("label");

                school_id = getIntent().getStringExtra("school_id");

            } catch (Exception e) {


            }

        }

        setContentView(R.layout.activity_releasepic);

        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        initView();

    }

    private void initView() {

        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        map = findViewById(R.id.map);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ReleasePicActivity.this, MapActivity.class);
                startActivityForResult(intent, MAPRESULT);

            }
        });
        dynamic_content = findViewById(R.id.dynamic_content);
        gridView = findViewById(R.id.mygridview);
        // Column count is the screen width in pixels divided by the density in dpi, truncated, and
        // never less than three; for example 1440 px at 320 dpi gives 4 columns, while 1080 px at
        // 480 dpi gives 2 and is raised to 3.
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        int column = screenwidth / densityDpi;
        if (column < 3) column = 3;

        gridView.setNumColumns(column);
        //设置宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Cell width is what remains of the screen after the dp_30 margin and one dp_17 gap
        // between each pair of neighbouring columns, split evenly; integer division drops any
        // leftover pixels.
        int width = dm.widthPixels - getResources().getDimensionPixelOffset(R.dimen.dp_30);
        width -= ((column - 1) * getResources().getDimensionPixelOffset(R.dimen.dp_17));
        columnWidth = (width / column);

        // Called with the still-empty mlist, so nothing is added; the call creates imagePaths and
        // attaches the adapter, whose only cell is then the add tile.
        LoadPicture(mlist);

        send = findViewById(R.id.send);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = dynamic_content.getText().toString().trim();

                // A post needs text or at least one picture; whitespace-only text counts as empty
                // because of the trim.
                if (content.equals("") && imagePaths.size() == 0) {

                    ToastUtil.shortToast(ReleasePicActivity.this, "内容或图片至少填一个");

                } else {

                    // Post time is the device clock formatted to the minute.
                    String dmTime = GetTime.getTime(new Date(), "yyyy-MM-dd HH:mm");

                    sendCommunityBean = new SendCommunityBean();

                    sendCommunityBean.setDynamic_content(content);

                    sendCommunityBean.setDynamic_time(dmTime);

                    sendCommunityBean.setDynamic_address(address_name);

                    sendCommunityBean.setLongitude(longitude);

                    sendCommunityBean.setLatitude(latitude);

                    // Type "1" is set for every post from this screen, with or without pictures.
                    sendCommunityBean.setDynamic_type("1");

                    sendCommunityBean.setSchool_id(school_id);

                    sendCommunityBean.setDynamic_label(label);

                    // The token comes from the user object stored under USER_INFO.
                    UserBean userBean = AppSharePreferenceUtils.getObject(ReleasePicActivity.this, "USER_INFO", UserBean.class);

                    sendCommunityBean.setToken(userBean.getToken());

                    // Without pictures the post is sent directly and no progress dialog is shown;
                    // with pictures the upload runs first and its callback sends the post.
                    if (imagePaths.size() == 0) {

                        SendCircle();

                    } else {

                        uploadImages();

                    }

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Gallery picks arrive here and are appended to what the grid already shows rather
            // than replacing it.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {

                LoadPicture(PictureSelector.obtainMultipleResult(data));

            }

        } else if (resultCode == MAPRESULT) {

            // This branch is keyed on the result code, not the request code; the place name is
            // shown on the map button and its coordinates are kept for the post.
            AddressIntentResult result = (AddressIntentResult) data.getSerializableExtra("address");

            address_name = result.getAddress();

            map.setText(address_name);

            longitude = result.getLongitude();

            latitude = result.getLatitude();

        }

    }

    /**
     * Appends the picked media to mlist and their file paths to imagePaths in the same order, then
     * builds the adapter on first use or refreshes it. The adapter holds imagePaths itself, so
     * later additions appear after notifyDataSetChanged without rebinding.
     */
    private void LoadPicture(List<LocalMedia> picturelist) {

        if (imagePaths == null) {

            imagePaths = new ArrayList<>();

        }

        mlist.addAll(picturelist);

        for (LocalMedia item : picturelist) {

            // The compressed copy is used when the picker produced one, so the upload sends that
            // file; otherwise the original path is used.
            if (item.isCompressed()) {

                imagePaths.add(item.getCompressPath());

                continue;

            }

            imagePaths.add(item.getPath());

        }

        if (gridAdapter == null) {
            //加载本地数据
            gridAdapter = new GridAdapter(imagePaths);
            //绑定本地缓存数据
            gridView.setAdapter(gridAdapter);
        } else {

            gridAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Posts every path in imagePaths as one multipart request and, when the server accepts it,
     * hands over to SendCircle, leaving the progress dialog open until that call ends.
     */
    private void uploadImages() {

        showDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each picture becomes a part named image[] with a file name built from its index, so
        // three pictures go up as 0.png, 1.png and 2.png.
        for (int i = 0; i < imagePaths.size(); i++) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"image[]\"; filename=\"" + i + ".png\""),
                    RequestBody.create(MEDIA_TYPE_PNG, new File(imagePaths.get(i))));
        }
        // ExMultipartBody wraps the body so the listener below receives totalBytes and
        // remainingBytes as the request is written.
        ExMultipartBody exMultipartBody = new ExMultipartBody(builder.build(), new UploadProgressListener() {
            @Override
            public void onProgress(final long totalBytes, final long remainingBytes) {

                // Updates are dropped once the dialog is no longer showing; view changes are
                // posted to the main thread because this listener is called from the network side.
                if (dialog.isShowing()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The percentage is remainingBytes over totalBytes, rounded half up to
                            // three decimals, then scaled and truncated to an int; for example
                            // 1500 of 3000 gives 0.500 and so 50.
                            BigDecimal bd = new BigDecimal((double) remainingBytes / totalBytes);
                            BigDecimal bd1 = bd.setScale(3, RoundingMode.HALF_UP);
                            int result = (int) (bd1.doubleValue() * 100);
                            circleProgressBar.setProgress(result);
                            // totalBytes is split evenly among the pictures with long division
                            // before becoming a double, and the counter is how many whole shares
                            // remainingBytes covers: 3000 bytes over 3 pictures makes shares of
                            // 1000, so 1500 shows 正在上传1/3.
                            double t = totalBytes / imagePaths.size();
                            double r = remainingBytes / t;
                            int sm = (int) r;
                            states.setText("正在上传" + sm + "/" + imagePaths.size());

                        }
                    });

                }

            }
        });
        Request request = new Request.Builder()
                .url(UrlString.head + UrlString.images)
                .post(exMultipartBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e("", "1231313123123123");
                // A transport failure closes the dialog and reports the connection error through
                // showMessage.
                dialog.dismiss();
                showMessage("网络连接失败");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only successful HTTP responses are read, any other status ends the upload. Code
                // "1" goes on to SendCircle from this background thread, and "20003" means the
                // login has expired.
                if (response.isSuccessful()) {

                    // The body can be read only once, so it is kept as a string for logging and
                    // parsing.
                    String responseData = response.body().string();
                    Log.e("ReleasePic", responseData);
                    try {
                        pictureresult = JsonUtils.EditResult(responseData);
                    } catch (Exception e) {
                        // A body that does not parse must not leave an earlier upload's result.
                        pictureresult = null;
                    }
                    if (pictureresult != null) {

                        if (pictureresult.getCode().equals("1")) {

                            // The server's returned list becomes the post's image list, so the
                            // post is sent only after the pictures have been accepted.
                            sendCommunityBean.setImg_list(pictureresult.getData());

                            SendCircle();

                        } else if (pictureresult.getCode().equals("20003")) {

                            //登录过期
                            ReleasePicActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(ReleasePicActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                                    // An expired login closes every activity held by ActManager,
                                    // clears the stored user and opens the phone login screen,
                                    // abandoning the post.
                                    ActManager.getAppManager().finishAllActivity();
                                    AppSharePreferenceUtils.remove(ReleasePicActivity.this, "USER_INFO");
                                    ReleasePicActivity.this.startActivity(new Intent(ReleasePicActivity.this, LoginTelActivity.class));
                                }
                            });

                        } else {

                            ReleasePicActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Any other code shows the server's own message and leaves the
                                    // post unsent.
                                    Toast.makeText(ReleasePicActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                    } else {
                        dialog.dismiss();
                        showMessage("图片上传失败");
                    }
                } else {
                    dialog.dismiss();
                    showMessage("图片上传失败");
                }

            }
        });

    }

    //发送我们圈
    private void SendCircle() {

        // Sends the completed bean through Okhttp3Utils and reports the outcome; it is reached
        // both from the send button and from the upload callback.
        Okhttp3Utils.SendCommunity(sendCommunityBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // dialog is null when the post had no pictures, since showDialog was never called.
                if (dialog != null) dialog.dismiss();
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String info = response.body().string();

                Log.e("发布圈子", info);

                try {

                    result = JsonUtils.EditResult(info);

                } catch (Exception e) {
                    // A body that fails to parse is treated as a failed publish and reported as
                    // 发布失败.
                    result = null;
                }

                if (result != null && result.getCode().equals("1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Toast.makeText(ReleasePicActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            // CommunityUpdate tells other EventBus subscribers that a new post
                            // exists before this screen closes.
                            EventBus.getDefault().post(new CommunityUpdate());
                            ReleasePicActivity.this.finish();
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (dialog != null) dialog.dismiss();
                            Toast.makeText(ReleasePicActivity.this, result == null ? "发布失败" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });

    }

    /**
     * Builds the progress dialog on first use and shows it; later calls only show the existing
     * one, so circleProgressBar and states keep pointing at the views found here.
     */
    private void showDialog() {

        if (dialog == null) {

            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);

            circleProgressBar = inflate.findViewById(R.id.progressBar3);

            states = inflate.findViewById(R.id.states);

            //将布局设置给Dialog
            dialog.setContentView(inflate);
            //获取对话框所在的窗体
            Window dialogWindow = dialog.getWindow();

            // With no window, the dialog is left unshown this time; since dialog is already set,
            // the next call goes straight to show().
            if (dialogWindow == null) {

                return;

            }
            //设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置窗口宽度铺满、高度为包裹内容，并将属性设置给窗体
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            // Not cancelable, so back cannot close it during an upload; only the network callbacks
            // dismiss it.
            dialog.setCancelable(false);

            dialog.show();

        } else {

            dialog.show();

        }

    }

    /**
     * Shows one square cell per path in listUrls, which is the activity's own imagePaths list,
     * plus a trailing add tile while fewer than selectmax pictures are chosen.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> listUrls;

        public GridAdapter(ArrayList<String> listUrls) {

            this.listUrls = listUrls;

        }

        @Override
        public int getCount() {

            // No list gives only the add tile; four pictures give five cells; six give six with no
            // add tile.
            if (listUrls == null) {

                return 1;

            } else if (listUrls.size() < selectmax) {

                return listUrls.size() + 1;

            } else {

                return listUrls.size();

            }

        }

        @Override
        public String getItem(int position) {

            // Only called for positions below listUrls.size(); the add tile has no item.
            return listUrls.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            ConstraintLayout gridItemView;
            RoundedImageView image;
            ImageView delete;     //删除照片
            //缓存convertView为空或已带有标签时，重新创建View
            if (convertView == null || convertView.getTag() != null) {

                convertView = getLayoutInflater().inflate(
                        R.layout.item_image, null);
                //找到组件所在控件
                gridItemView = convertView.findViewById(
                        R.id.constraintLayout);

                image = gridItemView.findViewById(
                        R.id.imageView);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //点击时检测储存权限
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        //检测权限是否存在
                        if (EasyPermissions.hasPermissions(ReleasePicActivity.this, perms)) {
                            // The add tile is taken to be the last child whenever the child count
                            // differs from the picture count: with two pictures there are three
                            // children and position 2 opens the gallery, while with six there are
                            // six children and every tap opens the preview. The gallery allows
                            // only the remaining slots, so the total stays at six or fewer, and
                            // its picks return through onActivityResult with CHOOSE_REQUEST.
                            if (imagePaths.size() != parent.getChildCount() && position == parent.getChildCount() - 1) {
                                //选图片
                                PictureSelector.create(ReleasePicActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.MULTIPLE)
                                        .maxSelectNum(6 - imagePaths.size())
                                        .previewImage(true)
                                        .isCamera(true)
                                        .compress(true)
                                        .minimumCompressSize(500)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);

                            } else {
                                //查看大图
                                PictureSelector.create(ReleasePicActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, mlist);
                            }
                        } else {

                            //打开权限
                            EasyPermissions.requestPermissions(ReleasePicActivity.this, "发布照片需要储存权限", WRITE_AND_READ_STORE, perms);

                        }

                    }
                });

                delete = gridItemView.findViewById(
                        R.id.delete);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removes the same index from both lists so they stay aligned; the delete
                        // icon is hidden on the add tile, so position here always names a picture.
                        mlist.remove(position);

                        imagePaths.remove(position);

                        gridAdapter.notifyDataSetChanged();

                    }
                });

                // The tag marks the view as built, and the cell is sized to a columnWidth square.
                convertView.setTag(gridItemView);
                gridItemView.setLayoutParams(new ConstraintLayout.LayoutParams(columnWidth, columnWidth));
            } else {

                gridItemView = (ConstraintLayout) convertView.getTag();
                image = gridItemView.findViewById(R.id.imageView);
                delete = gridItemView.findViewById(R.id.delete);


            }

            //下面是对里面的每个组件进行操作

            //设置组件信息
            if (position < listUrls.size()) {
                //当小于自己的图片数量时，加载如下信息
                Glide.with(ReleasePicActivity.this)
                        .load(new File(getItem(position)))   //读取图片
                        .apply(new RequestOptions().centerCrop())
                        .into(image);    //放到组件中
                // Picture cells load their file with Glide, centre-cropped to the square, and show
                // the delete icon; the trailing cell shows the add icon without one.
                delete.setVisibility(View.VISIBLE);
            } else {
                //否则显示添加按钮
                image.setImageResource(R.mipmap.add);
                delete.setVisibility(View.GONE);
            }

            return convertView;

        }

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Unregisters only when EventBus still holds this activity as a subscriber.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);

        }


    }

}
