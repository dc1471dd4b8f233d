/*
 * Lets the user change their nickname: a text field with a live length counter feeds a save button
 * that sends the trimmed name to the server through Okhttp3Utils.PrefectInfo. The request runs
 * asynchronously, and its callback parses the reply with JsonUtils.EditResult into the editresult
 * field. On code "1" it switches to the UI thread, rewrites the USER_INFO object in shared
 * preferences, then pushes the same nickname to the JMessage account before closing the screen.
 * Any other code, or a reply that cannot be parsed, dismisses the progress dialog and shows a
 * toast.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
修改昵称*/
public class EditNameActivity extends BaseActivity {
    private ImageView goback, save;
    private EditText ed_name;
    private TextView name_length;
    private CharSequence textBeforeChange;
    /**
     * Holds the last parsed save reply; it is written on the OkHttp callback thread and read again
     * inside the Runnables posted to the UI thread.
     */
    private BaseResult<List<String>> editresult=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetnickname);
        // Must run after setContentView, because every findViewById inside looks up views in the
        // layout set just above.
        initView();
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditNameActivity.this.finish();
            }
        });
        name_length=findViewById(R.id.name_length);
        ed_name = findViewById(R.id.ed_name);
        //添加监听
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textBeforeChange = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the raw, untrimmed characters, so typing "ab " shows "3/8" even though
                // the saved name would be "ab".
                name_length.setText(charSequence.length()+"/8");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation, so the empty-name branch below has to
                // dismiss it itself.
                showProgressDialog(EditNameActivity.this);
                final String name = ed_name.getText().toString().trim();
                // Trimming first means input of only spaces, such as "   ", becomes "" and is
                // rejected here without any request being sent.
                if (name.equals("")) {
                    dismissProgressDialog();
                    ToastUtil.shortToast(EditNameActivity.this, "昵称不能为空");
                } else {
                    // Only the first argument carries the nickname; the token comes from the
                    // USER_INFO object stored in preferences, and the five remaining arguments are
                    // empty strings.
                    Okhttp3Utils.PrefectInfo(name,
                            AppSharePreferenceUtils.getObject(EditNameActivity.this,
                                    "USER_INFO", UserBean.class).getToken(), "", "", "", "", "").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showMessage("网络连接失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // This callback runs on OkHttp's background thread, so every UI change
                            // below is posted with runOnUiThread.
                            String result = response.body().string();
                            Log.e("昵称", result);
                            try {
                                // If parsing throws, the exception is ignored and editresult is
                                // not reassigned.
                                editresult = JsonUtils.EditResult(result);
                            } catch (Exception e) {

                            }
                            if (editresult != null) {
                                // Only code "1" takes the success path; any other code shows the
                                // server's msg text.
                                if (editresult.getCode().equals("1")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The stored USER_INFO is read, changed and written
                                            // back as a whole object, so the token and other
                                            // fields saved with it are kept.
                                            UserBean userBean = AppSharePreferenceUtils.getObject(EditNameActivity.this,
                                                    "USER_INFO", UserBean.class);
                                            userBean.setUsername(name);
                                            AppSharePreferenceUtils.setObject(EditNameActivity.this, "USER_INFO", userBean);
                                            // getMyInfo can return null, so the nickname is set
                                            // only on a non-null object before updateMyInfo is
                                            // called with Field.all.
                                            UserInfo info = JMessageClient.getMyInfo();
                                            if (info != null) {
                                                info.setNickname(name);
                                            }
                                            JMessageClient.updateMyInfo(UserInfo.Field.all, info, new BasicCallback() {
                                                @Override
                                                public void gotResult(int i, String s) {
                                                    // The activity closes in this callback whatever
                                                    // status code i reports, so the local preference
                                                    // update stands even if the JMessage update does not
                                                    // succeed.
                                                    EditNameActivity.this.finish();
                                                    dismissProgressDialog();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            Toast.makeText(EditNameActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        // Reached when no reply could be parsed into editresult.
                                        Toast.makeText(EditNameActivity.this, "暂不支持", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}
