/*
 * Shows three notification switches and keeps them in step with the user profile stored under
 * "USER_INFO" and with the server. On start, initOnOff sets each switch image and its type field
 * from that stored profile, where 1 means on and 2 means off. A tap flips the field and image at
 * once, then TuiSong sends the new state. An answer with code "1" writes the matching notice field
 * back into the stored profile. A failure or refusal resets the switches from the stored profile,
 * and code "20003" clears the stored data and opens the login screen.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.TuiSongBean;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotifySettingActivity extends BaseActivity {

    private ImageView goback;
    private ImageView guanzhu;
    private ImageView zan;
    /**
     * Each switch field holds 1 for on or 2 for off and is sent as the request's state. They start
     * at 1 until initOnOff reads the stored profile.
     */
    private int guanzhu_type =  1;
    private int zan_type = 1;
    private int comment_type = 1;
    private ImageView comment;
    /**
     * Written on the OkHttp thread, then read again inside the runnables posted to the UI thread.
     */
    BaseResult<List<String>> result = null ;
    /**
     * Loaded by initOnOff. The success callback edits this same object and saves it back, so a
     * reload by initOnOff replaces it.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifysetting);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guanzhu = findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image changes before the request goes out, so the switch shows the new state
                // at once. A later failure or refusal puts it back through initOnOff.
                if (guanzhu_type==1){
                    guanzhu_type = 2;
                    guanzhu.setImageResource(R.mipmap.off);
                }else{
                    guanzhu_type = 1;
                    guanzhu.setImageResource(R.mipmap.on);
                }
                // Type "3" is the one the callback stores as notice_follow. For example, switching
                // off sends TuiSong("3","2").
                TuiSong("3",guanzhu_type+"");
            }
        });
        zan = findViewById(R.id.zan);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zan_type ==1){
                    zan_type =2;
                    zan.setImageResource(R.mipmap.off);
                }else{
                    zan_type =1;
                    zan.setImageResource(R.mipmap.on);

                }
                // Type "1" is stored by the callback as notice_zan.
                TuiSong("1",zan_type+"");
            }
        });
        comment = findViewById(R.id.comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment_type==1){
                    comment_type=2;
                    comment.setImageResource(R.mipmap.off);
                }else{
                    comment_type=1;
                    comment.setImageResource(R.mipmap.on);
                }
                // Type "2" is stored by the callback as notice_comment.
                TuiSong("2",comment_type+"");
            }
        });
        // Runs last because it sets images on all three views, which must already be found.
        initOnOff();
    }

    /**
     * Any stored notice value other than "1" shows off and sets 2. With no stored user nothing
     * changes, so the switches keep their current images and fields.
     */
    private void initOnOff() {
        userBean = AppSharePreferenceUtils.getObject(NotifySettingActivity.this, "USER_INFO", UserBean.class);
        if (userBean != null){
            if (userBean.getNotice_zan().equals("1")){
                zan.setImageResource(R.mipmap.on);
                zan_type = 1;
            }else{
                zan.setImageResource(R.mipmap.off);
                zan_type = 2;
            }
            if (userBean.getNotice_follow().equals("1")){
                guanzhu.setImageResource(R.mipmap.on);
                guanzhu_type = 1;
            }else{
                guanzhu.setImageResource(R.mipmap.off);
                guanzhu_type = 2;
            }
            if (userBean.getNotice_comment().equals("1")){
                comment.setImageResource(R.mipmap.on);
                comment_type =  1;
            }else{
                comment.setImageResource(R.mipmap.off);
                comment_type = 2;
            }
        }
    }

    /**
     * 推送状态修改,记录所有推送状态
     * type  int	1 点赞推送  2评论推送  3关注推送
     * state int    1 开  2 关
     */
    private void TuiSong( final String type,final  String state) {
        // The dialog is dismissed only inside the answer handlers, each time on the UI thread.
        showProgressDialog(this);
        TuiSongBean tuiSongBean = new TuiSongBean();
        // Read again here only to get the token for the request; with no user stored none is sent.
        UserBean storedUser = AppSharePreferenceUtils.getObject(NotifySettingActivity.this, "USER_INFO",UserBean.class);
        tuiSongBean.setToken(storedUser == null ? null : storedUser.getToken());
        tuiSongBean.setType(type);
        tuiSongBean.setState(state);
        Okhttp3Utils.TuiSong(tuiSongBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                // the server kept its state: the switches go back to the stored one
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initOnOff();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, which is why every view change below is
                // posted with runOnUiThread.
                String string = response.body().string();
                try {
                    // A parse exception is caught here, so the null check below handles both a
                    // null parse and a thrown one.
                    result = JsonUtils.EditResult(string);
                } catch (Exception e){ result = null; }
                if (result!=null){
                    // Code "1" means the change was accepted. Only then is the stored profile
                    // updated.
                    if (result.getCode().equals("1")){
                        if (userBean != null){
                            // The type selects the field: "1" is notice_zan, "2" is
                            // notice_comment, and any other value is notice_follow. State "1"
                            // stores "1", and any other state stores "2".
                            if (type.equals("1")){
                                if (state.equals("1")){
                                    userBean.setNotice_zan("1");
                                }else{
                                    userBean.setNotice_zan("2");
                                }

                            }else if (type.equals("2")){
                                if (state.equals("1")){
                                    userBean.setNotice_comment("1");
                                }else{
                                    userBean.setNotice_comment("2");
                                }

                            }else {
                                if (state.equals("1")){
                                    userBean.setNotice_follow("1");
                                }else{
                                    userBean.setNotice_follow("2");
                                }

                            }

                            // Saving the whole profile lets a later initOnOff, such as after a
                            // failed request, show the accepted state.
                            AppSharePreferenceUtils.setObject(NotifySettingActivity.this,"USER_INFO",userBean);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                }
                            });
                        }
                    }else if (!result.getCode().equals("20003") ){
                        // "-1" or any other refusal: the server kept its state
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                initOnOff();
                                Toast.makeText(NotifySettingActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if (result.getCode().equals("20003") ){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                AppSharePreferenceUtils.clear(NotifySettingActivity.this);
                                Intent intent = new Intent(NotifySettingActivity.this, LoginTelActivity.class);
                                startActivity(intent);
                                ActManager.getAppManager().finishAllActivity();
                                Toast.makeText(NotifySettingActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }else{
                    // an answer that cannot be read counts as a failed request
                    onFailure(call, new IOException(string));
                }
            }
        });
    }
}
