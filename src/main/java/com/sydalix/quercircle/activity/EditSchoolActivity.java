/*
 * Lets the user change their school: the save button sends the trimmed school name to the server
 * through Okhttp3Utils.PrefectInfo and handles the reply on OkHttp's callback thread. The reply is
 * parsed into the editresult field. A null result only closes the progress dialog. Code "1" shows
 * the server message and writes the new school into the USER_INFO object in shared preferences,
 * and any other code shows the server message alone. On success the screen stays open.
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
修改学校*/
public class EditSchoolActivity extends BaseActivity {
    private ImageView goback, save;
    private EditText ed_school;
    private TextView name_length;
    private CharSequence textBeforeChange;
    /**
     * Last parsed save reply, set on the callback thread and read from the Runnables that run on
     * the UI thread.
     */
    private BaseResult<List<String>> editresult=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetschool);
        // Must follow setContentView so the view lookups inside find the views of this layout.
        initView();
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditSchoolActivity.this.finish();
            }
        });
        name_length=findViewById(R.id.name_length);
        // The school field uses the ed_name id from this layout, and the counter below is the view
        // with id name_length.
        ed_school = findViewById(R.id.ed_name);
        //添加监听
        ed_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                textBeforeChange = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the untrimmed length against 8, for example "5/8" after typing "Tsing".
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
                // The dialog is shown before the empty check, so the empty branch dismisses it
                // again.
                showProgressDialog(EditSchoolActivity.this);
                final String school = ed_school.getText().toString().trim();
                // Whitespace-only input trims to "" and is rejected here without sending a
                // request.
                if (school.equals("")) {
                    dismissProgressDialog();
                    ToastUtil.shortToast(EditSchoolActivity.this, "学校不能为空");
                } else {
                    // The school goes in the third argument; the first and the last four are empty
                    // strings, and the token is read from the stored USER_INFO object.
                    Okhttp3Utils.PrefectInfo("",
                            AppSharePreferenceUtils.getObject(EditSchoolActivity.this, "USER_INFO",
                                    UserBean.class).getToken(), school, "", "", "", "").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showMessage("网络连接失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs off the main thread, so each branch below posts its UI work
                            // with runOnUiThread.
                            String result = response.body().string();
                            try {
                                // A parse exception is ignored and editresult is left unassigned
                                // by this call.
                                editresult = JsonUtils.EditResult(result);
                            } catch (Exception e) {

                            }
                            // unparsable response: just close the dialog
                            if (editresult == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                                // Returning here stops the code checks below from calling getCode
                                // on a null result.
                                return;
                            }
                            if (editresult.getCode().equals("1")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(EditSchoolActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
                                        // USER_INFO is read, changed and saved as a whole, keeping
                                        // the token and other stored fields alongside the new
                                        // school.
                                        UserBean userBean = AppSharePreferenceUtils.getObject(EditSchoolActivity.this,
                                                "USER_INFO", UserBean.class);
                                        userBean.setSchool(school);
                                        AppSharePreferenceUtils.setObject(EditSchoolActivity.this, "USER_INFO", userBean);
                                    }
                                });
                            } else {
                                // Any code other than "1" shows the server's message and leaves
                                // the stored profile unchanged.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        Toast.makeText(EditSchoolActivity.this, editresult.getMsg(), Toast.LENGTH_SHORT).show();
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
