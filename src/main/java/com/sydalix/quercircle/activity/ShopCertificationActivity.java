/*
 * Lets a user pick one photo, upload it as a PNG multipart form, and then send the server path it
 * returns as a shop certification request. initView wires the back, pick and submit buttons. It
 * shows the stored shop image, and the review status in the cached user record decides whether the
 * picker and submit button are disabled and which submit image appears. onActivityResult hands the
 * picker result to LoadPicture, which sets imagePath; the submit button reads imagePath and calls
 * uploadImages. The upload callback stores the server path in Path, and the nested certification
 * callback writes that path back into the cached user record.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.RotateBitmap;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.File;
import java.io.IOException;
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

import pub.devrel.easypermissions.EasyPermissions;

//商家认证
public class ShopCertificationActivity extends BaseActivity {

    private ImageView goback;//返回
    private ImageView select_photo;//认证照片
    private ImageView next;//提交
    /**
     * An empty string means no photo has been chosen yet; the submit handler tests for exactly "",
     * so this must stay non-null.
     */
    private String imagePath="";//存放本地照片地址
    /**
     * Server-side path of the uploaded image, set in the upload callback and read again on the UI
     * thread after certification succeeds.
     */
    private String Path="";
    /**
     * Request code handed to EasyPermissions when storage access is requested.
     */
    private int WRITE_AND_READ_STORE=10010;//读写相册
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Written on OkHttp's background thread and read inside runOnUiThread runnables; if parsing
     * throws, it keeps whatever it held before, which is null only on the first attempt.
     */
    private BaseResult<String> pictureresult=null;//图片地址
    /**
     * Same threading and parse-failure rule as pictureresult, filled from the certification
     * response.
     */
    private BaseResult<List<String>> editresult=null;//认证Result返回的状态码
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcertification);
        initView();//初始化控件
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //返回
        goback=findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择图片
        select_photo=findViewById(R.id.select_photo);
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are checked together, and the picker opens only when
                // all of them are granted.
                String[] permission={Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(ShopCertificationActivity.this,permission)){
                    //选择图片For单张
                    PictureSelector.create(ShopCertificationActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .maxSelectNum(1)
                            .previewImage(true)
                            .isCamera(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }else {
                    // Asks for the permissions with a rationale text and WRITE_AND_READ_STORE; the
                    // picker is not opened from here, so the user taps again once access is
                    // granted.
                    EasyPermissions.requestPermissions(ShopCertificationActivity.this,"发布照片需要储存权限",WRITE_AND_READ_STORE,permission);
                }
            }
        });
        //提交
        next=findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //路径不为空-》上传---(同时调取接口)--==》作用于商家认证
                if(!imagePath.equals("")){
                    // The dialog shown here is dismissed from the callback paths that receive a
                    // parsed server result, and when the picture or a request fails.
                    showProgressDialog(ShopCertificationActivity.this);
                    // Returns at once; the upload and the certification request that follows it
                    // run asynchronously.
                    uploadImages(imagePath);
                }else{
                    // Reached when no photo was picked, so no dialog is shown and no request is
                    // sent.
                    ToastUtil.shortToast(ShopCertificationActivity.this,"请选择照片");
                }
            }
        });
        //显示审核状态
        try {
            //通过：为不可点击状态-显示该图片--原图片
            if(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getShop_review().equals("2")){
                // Status "2": loads head_img plus the stored image name, then disables both the
                // picker and submit. Any exception in this block, such as a missing user record or
                // a null status, is swallowed by the catch, which leaves the views as laid out.
                Glide.with(ShopCertificationActivity.this).load(UrlString.head_img+AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getShop_img()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.shangjiarenzheng_paishe_pingfang)).into(select_photo);
                select_photo.setClickable(false);
                next.setClickable(false);
                next.setImageResource(R.mipmap.yitongguo);
                //审核中：
            }else if(AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getShop_review().equals("1")){
                // Status "1": shows the stored image and swaps the submit image, but both views
                // stay clickable.
                Glide.with(ShopCertificationActivity.this).load(UrlString.head_img+AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getShop_img()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.shangjiarenzheng_paishe_pingfang)).into(select_photo);
                next.setImageResource(R.mipmap.shenhezhong);
                //其他状态：
            }else{
                // Any other status only shows the stored image, or the placeholder while loading.
                Glide.with(ShopCertificationActivity.this).load(UrlString.head_img+AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class).getShop_img()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.shangjiarenzheng_paishe_pingfang)).into(select_photo);
            }
        }catch (Exception e){

        }
    }
    /**
     * 拍照-相册回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves imagePath and the preview unchanged.
        if(resultCode== RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    LoadPicture(PictureSelector.obtainMultipleResult(data));
                    break;
            }
        }
    }
    /**
     * 加载照片
     */
    private void LoadPicture(List<LocalMedia> list) {
        // Only the first item is used, which matches single selection with a maximum of one. The
        // list must not be empty.
        imagePath=list.get(0).getPath();
        Glide.with(this).load(imagePath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(select_photo);
    }
    /**
     * 上传图片，成功后提交商家认证
     */
    private void uploadImages(String localPath) {
        //得到图片文件：
        File file=null;
        try {
            // The file that is sent is the one this call returns, not the picked path itself; any
            // exception stops the upload before a request is built.
            file=RotateBitmap.samsungPhoneSetting(localPath);
        }catch (Exception e){
            showMessage("图片上传失败");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

            // A single form part named "image" with the fixed filename "image.png" and a PNG
            // content type, whatever format the source was.
            builder.addPart(
                    Headers.of(
                            "Content-Disposition","form-data; name=\"image\"; filename=\"image.png\""),
                    RequestBody.create(MEDIA_TYPE_PNG, file));
        MultipartBody requestBody = builder.build();
        // The target is UrlString.head followed by UrlString.image.
        Request request = new Request.Builder()
                .url(UrlString.head+UrlString.image)
                .post(requestBody)
                .build();
        // A new client is built for each upload. enqueue delivers the callbacks on a background
        // thread, which is why every toast and dialog change below goes through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("","1231313123123123");
                // Reached on connection or I/O failure, before any response exists.
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only 2xx responses are parsed; any other status goes to the else branch.
                if (response.isSuccessful()) {
                    //得到后台返回值
                    String  jsonData = response.body().string();
                    try {
                        // If the body cannot be parsed, pictureresult keeps its previous value.
                        pictureresult=JsonUtils.PicturesResult(jsonData);
                    }catch (Exception e){

                    }
                    if(pictureresult!=null){
                        // Code "1" means the upload was accepted, and data carries the server path
                        // of the image.
                        if(pictureresult.getCode().equals("1")){
                            Path=pictureresult.getData();
                            // The certification call is chained inside the upload callback, so it
                            // starts only after a path exists. It sends the cached user's token
                            // together with Path.
                            Okhttp3Utils.ShopCert(AppSharePreferenceUtils.getObject(ShopCertificationActivity.this,"USER_INFO",UserBean.class).getToken(),Path).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    showMessage("网络连接失败");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is parsed whatever the HTTP status of this second
                                    // response.
                                    String Result=response.body().string();
                                    try {
                                        editresult= JsonUtils.EditResult(Result);
                                    }catch (Exception e){

                                    }
                                    if(editresult!=null){
                                        // Code "1": the cached user record gets shop_img set to
                                        // Path, so the next visit loads the new image.
                                        if(editresult.getCode().equals("1")){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The record is read fresh, changed and saved back,
                                                    // all on the UI thread.
                                                    UserBean userBean= AppSharePreferenceUtils.getObject(ShopCertificationActivity.this,"USER_INFO",UserBean.class);
                                                    userBean.setShop_img(Path);
                                                    AppSharePreferenceUtils.setObject(ShopCertificationActivity.this,"USER_INFO",userBean);
                                                    dismissProgressDialog();
                                                    Toast.makeText(ShopCertificationActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();

                                                }
                                            });
                                        }else{
                                            // Any other code closes the dialog and shows the
                                            // server's message with a short toast.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissProgressDialog();
                                                    Toast.makeText(ShopCertificationActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                    }
                                }
                            });

                        }else if(pictureresult.getCode().equals("20003")){
                            // Code "20003" and every other non-"1" code are handled the same way
                            // here: the dialog is closed and the server message is shown as a long
                            // toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(ShopCertificationActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();

                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Toast.makeText(ShopCertificationActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();

                                }
                            });
                        }
                    }

                }else{
                    // Closing the unread response releases its connection before the failure
                    // message is shown.
                    response.close();
                    showMessage("图片上传失败");
                }
            }
        });
    }
}
