/*
 * Shows the user's level screen: the current level, an experience progress bar, the experience
 * still needed for the next level, and one row per task with its reward and a button that opens
 * the screen where the task is done. onCreate sets up a transparent status bar, inflates the
 * layout and wires the buttons in initView. Each onResume calls initData, which fetches mission
 * data with the stored token through an asynchronous OkHttp call. The parsed response is kept in
 * the result field on the network thread and then read in a runnable posted to the UI thread,
 * where every view is filled. Because initData runs on every resume, task statuses refresh when
 * the user returns from a task screen.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.MyMissionResult;
import com.sydalix.quercircle.entity.UserBean;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyGradeActivity extends BaseActivity {
    private ImageView goback;
    private ProgressBar progressBar2;
    /**
     * Reward labels for each task row, filled from the num of the matching list entry; qiandao
     * shows the sign-in day count instead of a reward.
     */
    private TextView qiandao, qiandao_exp,pre_exp,ex_people_exp,create_exp,jion_exp,fellow_exp,rele_exp,share_exp,shiming_exp;
    /**
     * Task buttons; each opens the screen for its task and is restyled and made unclickable once
     * the server reports the task as finished.
     */
    private Button create_circle, join_circle, guanzhu, send_circle, share, prefect_info, add_contact, certification;
    private TextView nextGrade, myGrade;
    /**
     * Written on OkHttp's callback thread and read inside runOnUiThread runnables; if parsing
     * fails it keeps whatever the previous request stored, which is null before the first success.
     */
    private BaseResult<MyMissionResult> result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the translucent flag must be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for setStatusBarColor to take effect.
        // LAYOUT_FULLSCREEN lets the layout draw under the status bar, which is why initView later
        // moves goback down. LIGHT_STATUS_BAR asks for dark icons, which the platform honours from
        // API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout has to be inflated before initView, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_mygrade);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the level and task states whenever this
        // screen returns to the foreground, including after a task screen closes.
        initData();
    }

    private void initView() {
        goback = findViewById(R.id.goback);
        // The cast requires goback's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) goback.getLayoutParams();
        // Since content extends under the status bar, the back button is pushed below it: the bar
        // height plus 19 raw pixels, for example 63 + 19 = 82 px.
        layoutParams.topMargin = getStatusBarHeight() + 19;
        goback.setLayoutParams(layoutParams);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar2 = findViewById(R.id.progressBar2);
        qiandao_exp = findViewById(R.id.qiandao_exp);
        create_exp = findViewById(R.id.create_exp);
        jion_exp = findViewById(R.id.jion_exp);
        fellow_exp = findViewById(R.id.fellow_exp);
        rele_exp = findViewById(R.id.rele_exp);
        share_exp = findViewById(R.id.share_exp);
        pre_exp = findViewById(R.id.pre_exp);
        ex_people_exp = findViewById(R.id.ex_people_exp);
        shiming_exp = findViewById(R.id.shiming_exp);

        qiandao = findViewById(R.id.qiandao);
        nextGrade = findViewById(R.id.nextGrade);
        myGrade = findViewById(R.id.myGrade);
        create_circle = findViewById(R.id.create_circle);
        create_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGradeActivity.this,ReleaseCircleActivity.class));
            }
        });
        join_circle = findViewById(R.id.join_circle);
        join_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGradeActivity.this,LabelMoreActivity.class));
            }
        });
        guanzhu = findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGradeActivity.this,FansActivity.class));
            }
        });

        send_circle = findViewById(R.id.send_circle);
        send_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGradeActivity.this,ReleasePicActivity.class);
                intent.putExtra("from","0");
                startActivity(intent);
            }
        });
        share = findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
            }
        });
        prefect_info = findViewById(R.id.prefect_info);
        prefect_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完善资料
               startActivity(new Intent(MyGradeActivity.this,EditInfoActivity.class));

            }
        });
        add_contact = findViewById(R.id.add_contact);
        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //紧急联系人
                startActivity(new Intent(MyGradeActivity.this,EmergencyContactActivity.class));
            }
        });

        certification = findViewById(R.id.certification);
        certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实名认证
                startActivity(new Intent(MyGradeActivity.this,UploadIdCardActivity.class));
            }
        });

    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns it in pixels. If the
     * lookup finds nothing the id is 0, and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initData() {
        // A stored user is required here, because its token is read without a null check.
        UserBean userBean = AppSharePreferenceUtils.getObject(this,"USER_INFO",UserBean.class);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so every view
        // change below is posted with runOnUiThread.
        Okhttp3Utils.GetMymission(userBean.getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once per response; blocking
                // here is acceptable because this is the worker thread.
                String res = response.body().string();
                Log.e("任务",res);
                // Parse errors are swallowed, so a bad body leaves result as it was and the checks
                // below act on that earlier value.
                try {
                    result = JsonUtils.MissionResult(res);
                }catch (Exception e){

                }
                if (result != null) {
                    // Only code "1" fills the screen and "-1" shows the server message; any other
                    // code leaves the screen unchanged.
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                myGrade.setText(result.getData().getLv());
                                if (result.getData().getNext() != null) {
                                    // The maximum is set before the progress because ProgressBar
                                    // clamps progress to the current max. With next "200" and
                                    // experience_num "150", the bar shows 150 of 200, three
                                    // quarters full. A non-numeric string throws
                                    // NumberFormatException on the UI thread.
                                    progressBar2.setMax(Integer.valueOf(result.getData().getNext()));

                                }
                                if (result.getData().getExperience_num() != null){
                                    progressBar2.setProgress(Integer.valueOf(result.getData().getExperience_num()));
                                }
                                // Remaining experience is next minus experience_num. For example,
                                // next "200" and experience_num "150" give "50", which is shown as
                                // the text below; without both (e.g. at the top level) no text.
                                if (result.getData().getNext() != null && result.getData().getExperience_num() != null) {
                                    String remainingExp = "" + (Integer.valueOf(result.getData().getNext()) - Integer.valueOf(result.getData().getExperience_num()));

                                    nextGrade.setText("距离下一等级还需要"+remainingExp+"经验");
                                }
                                // The 1-based position picks a fixed row: 1 sign-in, 2
                                // create_circle, 3 join_circle, 4 guanzhu, 5 send_circle, 6 share,
                                // 7 prefect_info, 8 add_contact, 9 certification. Entries past the
                                // ninth are ignored, and with fewer entries the remaining rows
                                // keep their layout defaults.
                                for (int i = 1; i <= result.getData().getList().size(); i++) {
                                    if (i == 1) {
                                        // the first task's status holds the number of sign-in days
                                        qiandao.setText(result.getData().getList().get(i - 1).getStatus() + "天");
                                        // The reward is shown with a plus sign, so a num of "5"
                                        // becomes "+5经验值".
                                        qiandao_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                    } else if (i == 2) {
                                        create_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        // Status "0" means the task is still open: it gets the
                                        // to-do background and stays clickable. Any other status
                                        // gets the done background, the text "已完成" and
                                        // setClickable(false), so the button no longer responds to
                                        // taps.
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            create_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            create_circle.setClickable(true);
                                        } else {
                                            create_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            create_circle.setText("已完成");
                                            create_circle.setClickable(false);
                                        }

                                    } else if (i == 3) {
                                        // The third entry drives the join row, with the same
                                        // status rule as the create row.
                                        jion_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            join_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            join_circle.setClickable(true);
                                        } else {
                                            join_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            join_circle.setText("已完成");
                                            join_circle.setClickable(false);
                                        }

                                    } else if (i == 4) {
                                        // The fourth entry drives the follow row; tapping it while
                                        // open leads to FansActivity.
                                        fellow_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            guanzhu.setClickable(true);
                                        } else {
                                            guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            guanzhu.setText("已完成");
                                            guanzhu.setClickable(false);
                                        }

                                    } else if (i == 5) {
                                        // The fifth entry drives the posting row; while open, its
                                        // button starts ReleasePicActivity with the extra "from"
                                        // set to "0".
                                        rele_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            send_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            send_circle.setClickable(true);
                                        } else {
                                            send_circle.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            send_circle.setText("已完成");
                                            send_circle.setClickable(false);
                                        }

                                    } else if (i == 6) {
                                        // The sixth entry drives the share row, with the same
                                        // status rule.
                                        share_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            share.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            share.setClickable(true);
                                        } else {
                                            share.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            share.setText("已完成");
                                            share.setClickable(false);
                                        }

                                    } else if (i == 7) {
                                        // The seventh entry drives the profile row, whose button
                                        // opens EditInfoActivity while the task is open.
                                        pre_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            prefect_info.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            prefect_info.setClickable(true);
                                        } else {
                                            prefect_info.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            prefect_info.setText("已完成");
                                            prefect_info.setClickable(false);
                                        }
                                    } else if (i == 8) {
                                        // The eighth entry drives the emergency-contact row, whose
                                        // reward goes into ex_people_exp.
                                        ex_people_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            add_contact.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            add_contact.setClickable(true);
                                        } else {
                                            add_contact.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            add_contact.setText("已完成");
                                            add_contact.setClickable(false);
                                        }

                                    } else if (i == 9) {
                                        // The ninth and last handled entry drives the real-name
                                        // row, whose button opens UploadIdCardActivity while open.
                                        shiming_exp.setText("+"+result.getData().getList().get(i - 1).getNum()+"经验值");
                                        if (result.getData().getList().get(i - 1).getStatus().equals("0")) {
                                            certification.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                                            certification.setClickable(true);
                                        } else {
                                            certification.setBackground(getResources().getDrawable(R.drawable.mygrade_button_yiwancheng));
                                            certification.setText("已完成");
                                            certification.setClickable(false);
                                        }
                                    }
                                }
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        // For code "-1", the server's msg is shown as a long toast and none of the
                        // level or task views change.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(MyGradeActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
