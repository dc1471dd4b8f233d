/*
 * Binds an emergency-contact phone number for the logged-in user. When commit is pressed, the
 * stored USER_INFO object is checked first: if it already holds a non-empty contact, only an "已绑定"
 * toast appears. Otherwise a non-empty trimmed phone number is sent with the stored token through
 * Okhttp3Utils.addEmergencyContact. The parsed reply then either records the number in USER_INFO
 * (code "1") or shows the server message (code "-1").
 */
package com.sydalix.quercircle.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
紧急联系人*/
public class EmergencyContactActivity extends BaseActivity {
    private ImageView goback, commit;
    private EditText phone_num;
    /**
     * Parsed reply of the bind request, written on OkHttp's callback thread and read in the
     * Runnables posted to the UI thread.
     */
    private BaseResult<List<String>> result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencycontact);
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmergencyContactActivity.this.finish();
            }
        });
        phone_num=findViewById(R.id.phone_num);
        commit=findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both null and "" count as not bound; any other stored value blocks a second
                // binding without contacting the server.
                if(AppSharePreferenceUtils.getObject(EmergencyContactActivity.this,
                        "USER_INFO",UserBean.class).getEmergency_contact()!=null&&!AppSharePreferenceUtils.getObject(EmergencyContactActivity.this,
                        "USER_INFO",UserBean.class).getEmergency_contact().equals("")) {
                    Toast.makeText(EmergencyContactActivity.this,"已绑定",Toast.LENGTH_LONG).show();
                }else{
                    // Trimming makes input such as "  " become "", which triggers the prompt
                    // below.
                    final String phone=phone_num.getText().toString().trim();
                    if(phone.equals("")){
                        ToastUtil.shortToast(EmergencyContactActivity.this,"请输入手机号");
                    }else{
                        // Unlike the edit screens, the dialog is shown only after validation
                        // passes, so the rejected branches have nothing to dismiss.
                        showProgressDialog(EmergencyContactActivity.this);
                        Okhttp3Utils.addEmergencyContact(phone,AppSharePreferenceUtils.getObject(EmergencyContactActivity.this,
                                "USER_INFO",UserBean.class).getToken()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                showMessage("网络连接失败");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // This callback is on a background thread; the UI work below is
                                // posted with runOnUiThread.
                                String jsonData=response.body().string();
                                try {
                                    // A parse exception is ignored, and result is not reassigned
                                    // by this call.
                                    result=JsonUtils.EditResult(jsonData);
                                }catch (Exception e){

                                }
                                if(result!=null){
                                    // Code "1" means success: the number is saved into the stored
                                    // USER_INFO so the already-bound check above stops further
                                    // binds.
                                    if(result.getCode().equals("1")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The whole USER_INFO object is read, updated and
                                                // written back, keeping its other fields such as the
                                                // token.
                                                UserBean userBean=AppSharePreferenceUtils.getObject(EmergencyContactActivity.this,
                                                        "USER_INFO",UserBean.class);
                                                userBean.setEmergency_contact(phone);
                                                AppSharePreferenceUtils.setObject(EmergencyContactActivity.this,"USER_INFO",userBean);
                                                dismissProgressDialog();
                                                Toast.makeText(EmergencyContactActivity.this,"绑定成功",Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }else if(result.getCode().equals("-1")){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                Toast.makeText(EmergencyContactActivity.this,result.getMsg(),Toast.LENGTH_LONG).show();

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
