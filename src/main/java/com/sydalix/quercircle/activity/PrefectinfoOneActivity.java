/*
 * First step of filling in a profile: the user picks one image and types a name. Next hands both
 * to PrefectinfoTwoActivity as the "photo" and "name" extras. The gallery opens only when both
 * storage permissions are held; otherwise EasyPermissions requests them with code
 * WRITE_AND_READ_STORE. The picked image comes back through onActivityResult to LoadPicture, which
 * replaces imagePaths and previews the image in select_photo with Glide.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydalix.quercircle.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import pub.devrel.easypermissions.EasyPermissions;

public class PrefectinfoOneActivity extends BaseActivity {

    private ImageView select_photo;
    private static final int REQUEST_CAMERA_CODE =11;
    /**
     * Holds the picker's result. Only index 0 is read, and an empty list stops the Next button.
     */
    private List<LocalMedia> imagePaths = new ArrayList<>();
    private List<String> pic_list = new ArrayList<>();
    private ArrayList<String> mlist = new ArrayList<>();
    private int WRITE_AND_READ_STORE = 10010;
    private TextView name_length;
    private EditText ed_name;
    private CharSequence temp;
    private ImageView next;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prectinfo_one);
        select_photo = findViewById(R.id.select_photo);
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // Both write and read storage must be held. If either is missing, the permission
                // request is shown instead and a later tap opens the gallery.
                if (EasyPermissions.hasPermissions(PrefectinfoOneActivity.this, permissions)) {
                    // Single selection, cropped 1:1 under a circular dimmed layer, with a camera
                    // entry in the gallery.
                    PictureSelector.create(PrefectinfoOneActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .enableCrop(true)
                            .circleDimmedLayer(true)
                            .withAspectRatio(1, 1)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .isCamera(true)
                            //可以移动图片
                            .freeStyleCropEnabled(true)
                            .rotateEnabled(false)
                            .scaleEnabled(false)
                            .isDragFrame(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    EasyPermissions.requestPermissions(PrefectinfoOneActivity.this, "选择照片需要存储权限", WRITE_AND_READ_STORE, permissions);
                }

            }
        });
        name_length = findViewById(R.id.name_length);
        ed_name = findViewById(R.id.ed_name);
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s ;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 8. For example, three characters show
                // "3/8".
                name_length.setText(s.length()+"/8");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused, so a name made only of spaces passes.
                if (imagePaths.size()<=0||ed_name.getText().toString().equals("")){
                    Toast.makeText(PrefectinfoOneActivity.this,"请选择头像并填写姓名",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(PrefectinfoOneActivity.this, PrefectinfoTwoActivity.class);
                    // A cropped image is sent by its crop path, otherwise by its original path.
                    // This is the same choice LoadPicture makes, so the preview matches what is
                    // sent.
                    if (imagePaths.get(0).isCut()){
                        intent.putExtra("photo",imagePaths.get(0).getCutPath());
                    }else {
                        intent.putExtra("photo",imagePaths.get(0).getPath());
                    }
                    intent.putExtra("name",ed_name.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer to CHOOSE_REQUEST is handled. A cancelled pick keeps the
        // previous selection.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            LoadPicture(images);
        }
    }

    /**
     * Clearing before adding leaves only the newest pick. The list passed in must hold at least
     * one item, because index 0 is read next.
     */
    private void LoadPicture(List<LocalMedia> data) {
        imagePaths.clear();
        imagePaths.addAll(data);
        // The placeholder shows until Glide loads the file. centerCrop fills the square view.
        if (imagePaths.get(0).isCut()){
            Glide.with(this)
                    .load(imagePaths.get(0).getCutPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.shezhi_morentouxiang)//占位图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(select_photo);
        }else {
            Glide.with(this)
                    .load(imagePaths.get(0).getPath())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.shezhi_morentouxiang)//占位图
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(select_photo);
        }
    }

}
