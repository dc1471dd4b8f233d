/*
 * Shows one community post with its picture, author, like and follow controls and comment list,
 * and lets the viewer comment, reply, mention a user, attach one picture, like, share, report or
 * delete. onCreate builds the views, then starts two independent requests: the post detail, kept
 * in result and read by the click handlers, and the list of report reasons. Network callbacks run
 * on OkHttp threads and hop to the UI thread with runOnUiThread before touching views. A comment
 * is staged in the shared sendCommentBean: clicks and the contact picker fill pid, at_uid,
 * position and content, an attached picture is uploaded first to obtain img, and a successful send
 * clears the bean and reloads the whole detail.
 */
package com.sydalix.quercircle.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ActManager;
import com.sydalix.quercircle.Util.AppSharePreferenceUtils;
import com.sydalix.quercircle.Util.ExMultipartBody;
import com.sydalix.quercircle.Util.JsonUtils;
import com.sydalix.quercircle.Util.MapUtils;
import com.sydalix.quercircle.Util.Okhttp3Utils;
import com.sydalix.quercircle.Util.ToastUtil;
import com.sydalix.quercircle.Util.UrlString;
import com.sydalix.quercircle.adapter.CommentAdapter;
import com.sydalix.quercircle.adapter.ReportAdapter;
import com.sydalix.quercircle.entity.BaseResult;
import com.sydalix.quercircle.entity.CommentDetailBean;
import com.sydalix.quercircle.entity.CommunityDetailSingleResult;
import com.sydalix.quercircle.entity.CommunityUpdate;
import com.sydalix.quercircle.entity.ReportBean;
import com.sydalix.quercircle.entity.ReportList;
import com.sydalix.quercircle.entity.SendCommentBean;
import com.sydalix.quercircle.entity.UserBean;
import com.sydalix.quercircle.interfaces.ItemClickListener;
import com.sydalix.quercircle.listener.DeleteOnClickListener;
import com.sydalix.quercircle.listener.UploadProgressListener;
import com.sydalix.quercircle.widgets.MenuOtherWindow;
import com.sydalix.quercircle.widgets.MenuOwnerWindow;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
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

/**
 * Extends BaseActivity, which supplies showProgressDialog(Context), dismissProgressDialog,
 * showMessage, hideKeyBoard, isShouldHideInput and the editText field used in dispatchTouchEvent,
 * since none of these is declared in this class.
 */
public class CommunityDetailSingleActivity extends BaseActivity {
    /**
     * Backing list of commentAdapter, handed to it at construction; it is changed in place with
     * clear, addAll and remove rather than replaced, so the adapter keeps seeing the same instance
     * that the click handlers index by position.
     */
    private List<CommentDetailBean> commentsList = new ArrayList<>();
    /**
     * Post id from the launching intent's "dynamic_id" extra; together with the stored token it is
     * all that initData sends to load the detail.
     */
    private String dynamic_id = "";
    private String user_id = "";
    private ImageView tv_finish;
    private Group group;
    private RoundImageView photo;
    private TextView name, guanzhu;
    private ImageView sex;
    private TextView age;
    private TextView time;
    //内容
    private TextView dynamic_content;
    private RoundedImageView single;
    //地址
    private TextView address;
    //点赞
    private ImageView zan;
    private TextView zan_num;
    //评论
    private ImageView remake;
    private TextView remake_num;
    //输入更多
    private EditText et_comment;
    private ImageView  xuantu;
    private ImageView  aite;
    private ImageView  send_comment;
    private ImageView share;
    private Group group3;
    private RoundedImageView pinglun_img;
    private ImageView delete;

    /**
     * Both menus are built on the first tap of the share button and then reused, so each gets its
     * click listener exactly once.
     */
    private MenuOwnerWindow menuOwnerWindow;
    private MenuOtherWindow menuOtherWindow;
    /**
     * Report dialog parts, created together the first time showJuBaoDialog runs with a loaded
     * reason list.
     */
    private ReportAdapter reportAdapter;
    private Dialog jubaodialog;
    private RecyclerView recyclerReport;

    //网络请求
    private BaseResult<CommunityDetailSingleResult> result;
    private BaseResult<List<String>> result1;
    private BaseResult<List<String>> reportResult;
    /**
     * Parsed answer of the last comment send; a parse error leaves it as set by the previous send,
     * if any.
     */
    BaseResult<List<String>> sendCommentResult;
    BaseResult<List<String>> deleteReplyResult=null;
    /**
     * Written by both GuanZhu and QuGuan, and read later by the UI-thread runnables that show its
     * message.
     */
    private BaseResult<List<String>> guanzhuresult;
    /**
     * Report reasons from initReportList; showJuBaoDialog refuses to open while this is still
     * null.
     */
    private BaseResult<List<ReportList>> report_list_result;
    /**
     * One request object reused for every comment send; the reply target, mention, text and
     * uploaded image reference accumulate here across clicks until SendComment succeeds and resets
     * them.
     */
    private SendCommentBean sendCommentBean = new SendCommentBean();

    /**
     * follow and ifzan use "1" for yes; any other value counts as no. They and zan_nums are seeded
     * from the detail response in initDetail, then flipped locally on tap before the server
     * answers.
     */
    private String follow = "";
    private String ifzan = "";
    private int zan_nums = 0;

    //全屏展示
    private ArrayList<String> imags = new ArrayList<>();

    //评论框
    private String AtName = "";
    /**
     * Every multipart image part is declared as PNG, whatever format the picked file has.
     */
    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Local paths of the picked picture, filled by LoadPicture; a non-empty list makes the send
     * button upload first, and its size is also the divisor of the upload counter.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Request code handed to EasyPermissions when storage access has to be asked for before the
     * picker can open.
     */
    private int WRITE_AND_READ_STORE = 10010;
    /**
     * Parsed upload answer; the UI-thread runnable for a rejected upload reads its message after
     * onResponse has returned.
     */
    private BaseResult<String> pictureresult = null;
    /**
     * Upload dialog built by the no-argument showProgressDialog, distinct from the dialog behind
     * the inherited showProgressDialog(Context).
     */
    private Dialog progressDialog;
    /**
     * Views inside the upload dialog; they stay null until that dialog is first built, and the
     * upload listener and SendComment draw on them.
     */
    private CircleProgressBar circleProgressBar;
    private TextView states;

    private RecyclerView commentRecyclerView;
    private CommentAdapter commentAdapter;
    /**
     * Index in commentsList of the comment being deleted, or of the parent whose reply is being
     * deleted; both delete paths write it before their request and read it in the response. -1
     * until a delete starts.
     */
    private  int deleteposition=-1;
    /**
     * Index of the reply inside its parent's reply list, written only by the reply-delete
     * listener.
     */
    private int deletechildposition=-1;
    private int deletetype=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail_single);
        // getStringExtra yields null rather than throwing when the extra is absent, so dynamic_id
        // can end up null here.
        try {
            dynamic_id = getIntent().getStringExtra("dynamic_id");
        } catch (Exception e) {
        }
        // Registered before the views exist and unregistered in onDestroy behind an isRegistered
        // check.
        EventBus.getDefault().register(this);
        // initView has to run before initData, since the detail callback fills these views and
        // notifies commentAdapter, both created in initView.
        initView();
        initData();
        // Runs in parallel with the detail request; the report dialog stays unavailable until this
        // one has answered.
        initReportList();
    }

    private void initView() {
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        group = findViewById(R.id.group);
        photo = findViewById(R.id.photo);
        // Opens the author's home page with the author id taken from the loaded detail.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityDetailSingleActivity.this, OtherHomeActivity.class);
                intent.putExtra("user_id",result.getData().getUser_id());
                startActivity(intent);
            }
        });
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        age = findViewById(R.id.age);
        time = findViewById(R.id.time);
        guanzhu = findViewById(R.id.guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text and follow flag flip immediately. The request's answer only
                // dismisses the progress dialog and toasts; only a network failure reverts the
                // button.
                if (follow.equals("1")) {
                    QuGuan(result.getData().getUser_id());
                    guanzhu.setText("关注");
                    follow = "0";
                    guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                } else {
                    GuanZhu(result.getData().getUser_id());
                    guanzhu.setText("已关注");
                    follow = "1";
                    guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));
                }
            }
        });
        dynamic_content = findViewById(R.id.dynamic_content);
        single = findViewById(R.id.single);
        // Passes the stored dynamic_path without the UrlString.head_img prefix that initDetail
        // adds for the thumbnail, as a one-element list opened at index 0.
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imags.clear();
                imags.add(result.getData().getImage_list().get(0).getDynamic_path());
                Intent intent1 = new Intent(CommunityDetailSingleActivity.this, BigPicActivity.class);
                intent1.putExtra("position", 0);
                intent1.putStringArrayListExtra("imgs", imags);
                startActivity(intent1);
            }
        });
        address = findViewById(R.id.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map chooser opens only when the shown address is not the literal "全国" and
                // both coordinates are non-empty, so showDialog's Double.parseDouble calls never
                // receive empty text.
                if (!address.getText().toString().trim().equals("全国")
                        && !result.getData().getLatitude().equals("")
                        && !result.getData().getLongitude().equals("")
                ) {
                    showDialog();
                }
            }
        });
        zan = findViewById(R.id.zan);
        zan_num = findViewById(R.id.zan_num);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optimistic like toggle: icon, flag and counter change before the request, e.g. 5
                // likes with ifzan "1" become 4 with ifzan "0". Zan's answer never reverts this,
                // and its failure is silent.
                if (ifzan.equals("1")) {
                    zan.setImageResource(R.mipmap.weidianzan);
                    ifzan = "0";
                    zan_nums--;
                    zan_num.setText(zan_nums + "");
                } else {
                    zan.setImageResource(R.mipmap.zan);
                    ifzan = "1";
                    zan_nums++;
                    zan_num.setText(zan_nums + "");
                }
                // The same request is sent in both directions; whether it likes or unlikes is
                // decided by the server, not by anything the client sends.
                Zan(result.getData().getDynamic_id());
            }
        });
        remake = findViewById(R.id.remake);
        remake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pid makes the next send a top-level comment instead of a reply to a
                // tapped comment.
                sendCommentBean.setPid("");
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_comment, 0);
            }
        });
        remake_num = findViewById(R.id.remake_num);
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().equals("") && s.toString().trim().length() > 0) {
                    // A trailing '@', ignoring trailing whitespace, opens the contact picker with
                    // request code 18, but only when the text before its last character holds no
                    // other '@': "hi @" opens it, while "@a hi @" does not.
                    if (s.toString().trim().substring(s.toString().trim().length() - 1).equals("@")) {
                        String ss = s.toString();
                        if (!ss.substring(0, ss.length() - 1).contains("@")) {
                            Intent intent = new Intent(CommunityDetailSingleActivity.this, ContactActivity.class);
                            intent.putExtra("from", "2");
                            startActivityForResult(intent, 18);
                        }
                    } else {
                        //判断删除的是@
                        String st = et_comment.getText().toString();
                        if (!AtName.equals("")) {
                            if (st.contains("@" + AtName)) {
                                int SelectionStart = et_comment.getSelectionStart();
                                // The mention is removed as a whole when the caret sits right
                                // after its last occurrence: with AtName "Tom" and text "hi @Tom"
                                // once the trailing space was deleted, the caret is at 7,
                                // lastIndexOf gives 3 and 3 + 4 = 7, so characters 3 to 7 go and
                                // the mention fields reset.
                                if (SelectionStart == st.lastIndexOf("@" + AtName) + ("@" + AtName).length()) {
                                    // This delete re-enters afterTextChanged while AtName still
                                    // holds the name, but the text no longer contains "@" plus
                                    // that name, so the nested call changes nothing.
                                    et_comment.getText().delete(SelectionStart - ("@" + AtName).length(), SelectionStart);
                                    sendCommentBean.setAt_uid("");
                                    sendCommentBean.setPosition("-1");
                                    AtName = "";
                                }
                            }
                        }
                    }
                }
            }
        });
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // own "0" marks another user's post, whose menu offers a report; any other value
                // gets the owner menu, which offers deleting the post instead.
                if (result.getData().getOwn().equals("0")) {
                    if (menuOtherWindow == null) {
                        menuOtherWindow = new MenuOtherWindow(CommunityDetailSingleActivity.this);
                        menuOtherWindow.init();
                        menuOtherWindow.setClippingEnabled(false);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {
                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_qq:
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.jubao:
                                        showJuBaoDialog();
                                        break;
                                }
                            }
                        });
                        menuOtherWindow.showMenuWindow(v);
                    } else {
                        menuOtherWindow.showMenuWindow(v);
                    }
                } else {
                    if (menuOwnerWindow == null) {
                        menuOwnerWindow = new MenuOwnerWindow(CommunityDetailSingleActivity.this);
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {

                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.share_qq:
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.shanchuquanzi:
                                        deleteDynamic();
                                        break;
                                }
                            }
                        });
                        menuOwnerWindow.showMenuWindow(v);
                    } else {
                        menuOwnerWindow.showMenuWindow(v);
                    }
                }
            }
        });
        group3=findViewById(R.id.group3);
        pinglun_img=findViewById(R.id.pinglun_img);
        delete=findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the picked picture, hides its preview, and drops an image already
                // uploaded for a send that failed.
                if(imagePaths!=null){
                    imagePaths.clear();
                    group3.setVisibility(View.GONE);
                    sendCommentBean.setImg("");
                }
            }
        });
        xuantu=findViewById(R.id.xuantu);
        xuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a reply target is set, this button clears the reply, mention and image
                // state instead of opening the picker; the first tap after choosing a comment
                // drops that reply, and a second tap opens the picker.
                if(sendCommentBean.getPid()!=null&&!sendCommentBean.getPid().equals("")){
                    sendCommentBean.setPid("");
                    sendCommentBean.setAt_uid("");
                    sendCommentBean.setImg("");
                    sendCommentBean.setPosition(null);
                }else{
                    // Both storage permissions are needed; without them EasyPermissions asks under
                    // WRITE_AND_READ_STORE and the picker does not open on this tap.
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(CommunityDetailSingleActivity.this, perms)) {
                        // Single-image selection with camera and compression enabled; the chosen
                        // file arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
                        PictureSelector.create(CommunityDetailSingleActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)
                                .isCamera(true)
                                .compress(true)
                                .minimumCompressSize(500)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {
                        EasyPermissions.requestPermissions(CommunityDetailSingleActivity.this, "发布照片需要储存权限", WRITE_AND_READ_STORE, perms);
                    }
                }
            }
        });
        aite=findViewById(R.id.aite);
        aite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_comment.requestFocus();
                int SelectionStart = et_comment.getSelectionStart();
                // Inserting '@' goes through the TextWatcher, so it opens the contact picker when
                // it lands at the end of the text and is the text's first '@'.
                et_comment.getText().insert(SelectionStart, "@");
            }
        });
        send_comment=findViewById(R.id.send_comment);
        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_comment.getText().toString().trim();
                // A send needs non-blank text or a picked picture; both paths fill the bean the
                // same way and differ only in uploading the picture first.
                if (!TextUtils.isEmpty(content) || imagePaths.size() > 0) {
                    if (imagePaths.size() > 0) {
                        if (!AtName.equals("")) {
                            // A held mention is stripped from the sent text and travels as at_uid
                            // and position instead: "hi @Tom nice" with AtName "Tom" goes out as
                            // "hi  nice".
                            if (content.contains("@" + AtName)) {
                                content = content.replace("@" + AtName, "");
                                sendCommentBean.setContent(content);
                            }
                        } else {
                            sendCommentBean.setContent(content);
                        }
                        sendCommentBean.setDid(result.getData().getDynamic_id());
                        // The token comes from the USER_INFO object saved at login; the other
                        // token-bearing requests in this class repeat the same lookup.
                        sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken());
                        // The field, the picked picture and its preview are cleared only once the
                        // comment is sent, so a failed send keeps them for another try.
                        hideKeyBoard(send_comment);
                        // uploadImage calls SendComment itself once the image reference is back,
                        // so the two requests run in sequence on the upload's callback.
                        uploadImage();
                    } else {
                        if (!AtName.equals("")) {
                            if (content.contains("@" + AtName)) {
                                content = content.replace("@" + AtName, "");
                                sendCommentBean.setContent(content);
                            }
                        } else {
                            sendCommentBean.setContent(content);
                        }
                        sendCommentBean.setDid(result.getData().getDynamic_id());
                        sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken());
                        hideKeyBoard(send_comment);
                        // With no picture no upload dialog is shown here; SendComment's dismiss
                        // calls act on it only if an earlier upload created it.
                        SendComment();
                    }
                } else {
                    Toast.makeText(CommunityDetailSingleActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentRecyclerView=findViewById(R.id.detail_page_lv_comment);
        // Row clicks, child clicks, long presses and the reply-delete listener below all index
        // into commentsList by adapter position.
        commentAdapter = new CommentAdapter(R.layout.comment_item_layout, commentsList);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_item_logo:
                        Intent intent = new Intent(CommunityDetailSingleActivity.this, OtherHomeActivity.class);
                        // Opens the commenter's home page using the comment's cuid.
                        intent.putExtra("user_id", commentsList.get(position).getCuid());
                        startActivity(intent);
                        break;
                    case R.id.comment_item_like:
                        // Same optimistic toggle as the post like, kept in the row's bean: zan "3"
                        // with ifzan "0" becomes "4" with "1", then only that row is redrawn. The
                        // count string is parsed with Integer.valueOf, so it must be a decimal
                        // integer.
                        if (commentsList.get(position).getIfzan().equals("1")) {
                            commentsList.get(position).setIfzan("0");
                            commentsList.get(position).setZan((Integer.valueOf(commentsList.get(position).getZan()) - 1) + "");
                        } else {
                            commentsList.get(position).setIfzan("1");
                            commentsList.get(position).setZan((Integer.valueOf(commentsList.get(position).getZan()) + 1) + "");
                        }
                        commentAdapter.notifyItemChanged(position);
                        // The numeric cid is joined with an empty string so it is sent as text.
                        ZanComment(commentsList.get(position).getCid() + "");
                        break;
                }
            }
        });
        commentAdapter.SetDeleteListener( new DeleteOnClickListener() {
            @Override
            public void OnClick(View view, int position, String comment_id, int deleteposition) {
            CommunityDetailSingleActivity.this.deleteposition=deleteposition;
            CommunityDetailSingleActivity.this.deletechildposition=position;
            DeleteHufuComment(comment_id);
            }
        });
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A new popup is built on every long press; its delete button records the row
                // index and asks DeleteComment to remove that comment by cid.
                final RelativePopupWindow popup = new RelativePopupWindow(CommunityDetailSingleActivity.this);
                View vi = LayoutInflater.from(CommunityDetailSingleActivity.this).inflate(R.layout.pop_delete, null);
                vi.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        deleteposition=position;
                        DeleteComment(""+commentsList.get(deleteposition).getCid());
                    }
                });
                popup.setContentView(vi);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(null);
                // aligned with the anchor's top, horizontal position 0 relative to the anchor view
                popup.showOnAnchor(view, RelativePopupWindow.VerticalPosition.ALIGN_TOP, 0, false);
                // Returning true consumes the long press, so the row's click, which would start a
                // reply, is not delivered as well.
                return true;
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row makes the next send a reply to it by storing its cid as pid; the
                // comment button and a successful send reset pid to empty.
                sendCommentBean.setPid(""+commentsList.get(position).getCid());
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_comment, 0);
            }
        });
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Loads the post and its comments behind BaseActivity's progress dialog. On code "1" the
     * comment list is replaced and the header is redrawn on the UI thread. On "-1" the server
     * message is shown and the screen closes, and on a network failure a message; a failed first
     * load closes the screen. Other codes change nothing.
     */
    private void initData() {
        showProgressDialog(CommunityDetailSingleActivity.this);
        Okhttp3Utils.GetTopicDetailResult(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), dynamic_id)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handlers here need a loaded detail.
                        if (result == null) {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the OkHttp thread; a parse error leaves result as
                // it was, which is null on the first load.
                String res = response.body().string();
                Log.e("详情",res);
                try {
                    result = JsonUtils.GetCommunityDetailResult(res);
                } catch (Exception e) {

                }
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is refilled in place before notifyDataSetChanged, so
                                // the adapter redraws from the server's current comments.
                                commentsList.clear();
                                commentsList.addAll(result.getData().getList());
                                dismissProgressDialog();
                                initDetail();
                                commentAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                                // the handlers here need the dynamic, which is gone
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Copies the loaded detail into the header and seeds follow, ifzan and zan_nums from it; it
     * runs after every successful load, so a reload after a comment also replaces any local like
     * or follow toggle with the server's values.
     */
    private void initDetail() {
        Glide.with(this).load(UrlString.head_img + result.getData().getAvatar())
                .apply(new RequestOptions().centerCrop()
                        .placeholder(R.mipmap.shezhi_morentouxiang)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(photo);
        name.setText(result.getData().getUsername());
        // "1" picks the male icon and age colour; any other sex value gets the female ones.
        if (result.getData().getSex().equals("1")) {
            sex.setImageResource(R.mipmap.icon_nan);
            age.setTextColor(getResources().getColor(R.color.colorMan));
        } else {
            sex.setImageResource(R.mipmap.icon_nv);
            age.setTextColor(getResources().getColor(R.color.colorWomen));
        }
        time.setText(result.getData().getTime());
        age.setText(result.getData().getAge() + "岁");
        dynamic_content.setText(result.getData().getDynamic_content());
        // Only the first entry of image_list is shown; with an empty list the image view is left
        // as it was.
        if (result.getData().getImage_list().size() > 0) {
            Glide.with(CommunityDetailSingleActivity.this).load(UrlString.head_img + result.getData().getImage_list().get(0).getDynamic_path())
                    .apply(new RequestOptions()
                            .placeholder(R.color.colorBlack)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(single);
        }
        // The follow button is hidden on the viewer's own post, and nothing in this class makes it
        // visible again.
        if (result.getData().getOwn().equals("1")) {
            guanzhu.setVisibility(View.GONE);
        }
        if (result.getData().getFollow().equals("1")) {
            guanzhu.setText("已关注");
            guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));

        } else {
            guanzhu.setText("关注");
            guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
        }
        // An empty address hides the whole address group; otherwise the text is shown, and the
        // address click later compares it with "全国".
        if (result.getData().getDynamic_address().equals("")) {
            group.setVisibility(View.GONE);
        } else {
            address.setText(result.getData().getDynamic_address());
        }
        if (result.getData().getIfzan().equals("1")) {
            zan.setImageResource(R.mipmap.zan);
        } else {
            zan.setImageResource(R.mipmap.weidianzan);
        }
        zan_num.setText(result.getData().getZan());
        remake_num.setText(result.getData().getComment());
        follow = result.getData().getFollow();
        ifzan = result.getData().getIfzan();
        // Parsed from the counter string, e.g. "12" gives 12; a non-numeric value throws
        // NumberFormatException on the UI thread.
        zan_nums = Integer.valueOf(result.getData().getZan());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mention branch is chosen by resultCode 18, whatever the request code, so the contact
        // screen has to finish with that result code and put "user_name" and "at_uid" in the
        // returned intent.
        if (resultCode == 18) {
            AtName = data.getStringExtra("user_name");
            int SelectionStart = et_comment.getSelectionStart();
            // The name plus a space goes in at the caret, which sits just after the '@' that
            // opened the picker; position records that '@' index, e.g. "hi @" with caret 4 yields
            // "hi @Tom " and position "3".
            et_comment.getText().insert(SelectionStart, AtName + " ");
            sendCommentBean.setAt_uid(data.getStringExtra("at_uid"));
            sendCommentBean.setPosition((SelectionStart - 1) + "");
        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            LoadPicture(PictureSelector.obtainMultipleResult(data));
        }
    }

    //图片...
    private void LoadPicture(List<LocalMedia> selectList) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        // A new pick replaces the earlier picture rather than adding to it.
        imagePaths.clear();
        for (LocalMedia localMedia : selectList) {
            // The compressed copy is used when the picker produced one, so the upload sends the
            // smaller file.
            if (localMedia.isCompressed()) {
                imagePaths.add(localMedia.getCompressPath());
            } else {
                imagePaths.add(localMedia.getPath());
            }
        }
        group3.setVisibility(View.VISIBLE);
        // The preview shows the first path, which with single selection is the only one.
        Glide.with(CommunityDetailSingleActivity.this).load(imagePaths.get(0)).into(pinglun_img);
    }

    //多文件上传....
    private void uploadImage() {
        // Shows this class's upload dialog with its progress ring and counter; the first call also
        // builds it.
        showProgressDialog();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < imagePaths.size(); i++) {
            // Each part is named "image" with filename "0.png", "1.png" and so on by index; single
            // selection leaves one part.
            multipartBodyBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"" + i + ".png\""),
                    RequestBody.create(MEDIA_TYPE_PNG, new File(imagePaths.get(0)))
            );
        }
        // Progress updates are posted to the UI thread, and only while the upload dialog is
        // showing.
        RequestBody requestBody = new ExMultipartBody(multipartBodyBuilder.build(), new UploadProgressListener() {
            @Override
            public void onProgress(long countLength, long currentLength) {
                if (progressDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent from the sent fraction rounded to three decimals: 512 of
                            // 1024 bytes gives 0.500 and 50, while 1023 of 1024 gives 0.999 and
                            // 99, which the cap below skips.
                            int currentProgress = (int) (new BigDecimal((double)currentLength / (double) countLength).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
                            // Values above 97 are not drawn, leaving 99 to mark the stored image
                            // and 100 to mark the sent comment.
                            if (currentProgress <= 97) {
                                circleProgressBar.setProgress(currentProgress);
                                // countLength / size is long division before widening, and the
                                // counter is sent bytes over that share; with one image it reads
                                // "0/1" throughout, since the text changes only while progress is
                                // at most 97.
                                double perImage = countLength / imagePaths.size();
                                states.setText("正在上传"+(int)(currentLength/perImage)+"/"+imagePaths.size());
                            }
                        }
                    });
                }
            }
        });

        // A new OkHttpClient with default settings carries this request, rather than the helpers
        // in Okhttp3Utils used elsewhere.
        Request request = new Request.Builder().url(UrlString.head + UrlString.image).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "1231313123123123");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(CommunityDetailSingleActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 上传成功
                    String jsonStr = response.body().string();
                    try {
                        // A parse error leaves pictureresult as it was; if it is still null, none
                        // of the branches below runs.
                        pictureresult = JsonUtils.PicturesResult(jsonStr);
                    } catch (Exception e) {

                    }
                    if (pictureresult != null) {
                        // Code "1" stores the returned image reference in the comment, then posts
                        // it.
                        if (pictureresult.getCode().equals("1")) {
                            sendCommentBean.setImg(pictureresult.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 99 marks the image as stored while the comment send is still
                                    // pending; SendComment draws 100 on success.
                                    circleProgressBar.setProgress(99);
                                }
                            });
                            // Called on the OkHttp thread; SendComment only enqueues its request,
                            // so no view is touched here.
                            SendComment();
                        } else {
                            // Code "20003" is handled as an expired login:
                            // ActManager.finishAllActivity is called, the saved USER_INFO is
                            // removed and the phone login screen is started.
                            if (pictureresult.getCode().equals("20003")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CommunityDetailSingleActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                                        ActManager.getAppManager().finishAllActivity();
                                        AppSharePreferenceUtils.remove(CommunityDetailSingleActivity.this, "USER_INFO");
                                        startActivity(new Intent(CommunityDetailSingleActivity.this, LoginTelActivity.class));
                                    }
                                });
                            } else {
                                // Any other code closes the upload dialog and shows the server
                                // message, keeping the text and picture for another try.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(CommunityDetailSingleActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    response.close();
                    // An error status fails the upload as a lost connection does.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Builds the upload dialog on first use and shows it; later calls only show the same instance,
     * so circleProgressBar and states keep pointing at its views.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(CommunityDetailSingleActivity.this, R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View inflate = LayoutInflater.from(CommunityDetailSingleActivity.this).inflate(R.layout.dialog_progress, null);
            //初始化控件
            circleProgressBar = inflate.findViewById(R.id.progressBar3);
            states=inflate.findViewById(R.id.states);
            //将布局设置给Dialog
            progressDialog.setContentView(inflate);
            //获取当前Activity所在的窗体
            Window dialogWindow = progressDialog.getWindow();
            // Without a window this first call returns before show.
            if (dialogWindow == null) {
                return;
            }
            //设置Dialog居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //窗口的宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //窗体高度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            progressDialog.setCancelable(false);// 不可以用“返回键”取消
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Posts sendCommentBean. On "1" it closes the upload dialog at 100, resets the reply, mention
     * and image state, and reloads everything through initData. On "-1" or a network failure it
     * closes the upload dialog and says so. If the response cannot be parsed, it closes both
     * dialogs and clears only pid.
     */
    private void SendComment() {
        Okhttp3Utils.SendComment(sendCommentBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CommunityDetailSingleActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read and parsed on the OkHttp thread; the branches below hop to the UI thread
                // before touching views.
                String res = response.body().string();
                Log.e("评论", res);
                try {
                    sendCommentResult = JsonUtils.EditResult(res);
                } catch (Exception e) {

                }
                if (sendCommentResult != null) {
                    if (sendCommentResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        // 100 is drawn only while the dialog is up, which is the
                                        // picture path; a text-only send may have no upload dialog
                                        // at all.
                                        circleProgressBar.setProgress(100);
                                    }
                                    progressDialog.dismiss();
                                }
                                sendCommentBean.setPid("");
                                sendCommentBean.setAt_uid("");
                                sendCommentBean.setImg("");
                                sendCommentBean.setContent("");
                                sendCommentBean.setPosition(null);
                                AtName="";
                                // Clearing the field re-enters the TextWatcher with empty text,
                                // which returns at once, and AtName is already empty by then.
                                et_comment.setText("");
                                imagePaths.clear();
                                group3.setVisibility(View.GONE);
                                et_comment.clearFocus();
                                // The full reload shows the inherited progress dialog and
                                // refreshes the comment list and the header counts, including the
                                // comment count.
                                initData();
                            }
                        });
                    } else if (sendCommentResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(CommunityDetailSingleActivity.this, sendCommentResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            sendCommentBean.setPid("");
                            Toast.makeText(CommunityDetailSingleActivity.this, "暂不支持", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the post; on code "1" a CommunityUpdate event is posted on EventBus and this screen
     * closes, on "-1" the server message is shown, and a network failure is ignored.
     */
    public void deleteDynamic() {
        Okhttp3Utils.DeleteDynamic(result.getData().getDynamic_id(), AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResult<List<String>> baseResult = JsonUtils.EditResult(response.body().string());
                if (baseResult != null) {
                    if (baseResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new CommunityUpdate());
                                finish();
                            }
                        });
                    } else if (baseResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityDetailSingleActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shares a web page for this post, built by appending the dynamic id as the did query value,
     * with a fixed title and description and the bundled share logo as thumbnail; the platform
     * comes from the tapped menu item.
     */
    private void share(SHARE_MEDIA platform) {
        UMImage image = new UMImage(this, R.mipmap.share_logo);
        UMWeb web = new UMWeb("http://app.quer.example/web/dynamicDetails.html?did=" + result.getData().getDynamic_id());
        web.setTitle("QUER圈圈儿");
        web.setThumb(image);
        web.setDescription("QUER圈圈儿");
        new ShareAction(this).withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener).share();
    }

    /**
     * Created with the activity; a completed share also calls sign() before its toast, while error
     * and cancel only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            sign();
            Toast.makeText(CommunityDetailSingleActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommunityDetailSingleActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommunityDetailSingleActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The follow button has already changed, so the response only dismisses the dialog and shows
     * the server message; a network failure also puts the button back. QuGuan follows the same
     * pattern and writes the same guanzhuresult field.
     */
    private void GuanZhu(String user_id) {
        showProgressDialog(this);
        Okhttp3Utils.Guanzhu(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), user_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guanzhu.setText("关注");
                        follow = "0";
                        guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    guanzhuresult = JsonUtils.EditResult(res);
                } catch (Exception e) {

                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Mirror of GuanZhu for unfollowing, sent with the same stored token and the author's id.
     */
    private void QuGuan(String user_id) {
        showProgressDialog(this);
        Okhttp3Utils.QuGuan(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), user_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A lost connection restores the followed state that the click had just
                        // cleared.
                        guanzhu.setText("已关注");
                        follow = "1";
                        guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    guanzhuresult = JsonUtils.EditResult(res);
                } catch (Exception e) {

                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the like toggle for the post; the UI already changed, so code "1" has nothing left to
     * do, "-1" shows the server message and a network failure is ignored.
     */
    private void Zan(String did) {
        Okhttp3Utils.DoZan(did, AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResult<List<String>> baseResult = JsonUtils.EditResult(response.body().string());
                if (baseResult != null) {
                    if (baseResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (baseResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityDetailSingleActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Bottom sheet offering two map apps for the post's location; a new dialog is built on every
     * call.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(CommunityDetailSingleActivity.this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(CommunityDetailSingleActivity.this).inflate(R.layout.dialog_map, null);
        //初始化控件
        inflate.findViewById(R.id.baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both coordinates are parsed with Double.parseDouble, so text that is not a
                // decimal number throws NumberFormatException; the address click has already ruled
                // out empty strings.
                MapUtils.checkBaiduMap(CommunityDetailSingleActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        inflate.findViewById(R.id.gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MapUtils.checkGaodeMap(CommunityDetailSingleActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // Without a window the dialog is never shown.
        if (dialogWindow == null) {
            return;
        }
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口的宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //窗体高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);// 可以用“返回键”取消
        dialog.show();
    }

    /**
     * Same contract as Zan, for one comment's like: the row already changed, "-1" shows the server
     * message, and a network failure is ignored.
     */
    private void ZanComment(String comment_id) {
        Okhttp3Utils.ZanComment(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), comment_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResult<List<String>> baseResult = JsonUtils.EditResult(response.body().string());
                if (baseResult != null) {
                    if (baseResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (baseResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommunityDetailSingleActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reports a completed share to the server with the token and the fixed value "6"; the body is
     * read and dropped, and any failure is ignored.
     */
    private void sign() {
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), "6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }
        });
    }

    /**
     * Built once and reused. It opens only once report_list_result has loaded through
     * initReportList, since the adapter takes its data. A report is sent with type "2", the chosen
     * reason, the post author's uid and the post id.
     */
    private void showJuBaoDialog() {
        if (report_list_result == null) {
            return;
        }
        if (jubaodialog == null) {
            jubaodialog = new Dialog(CommunityDetailSingleActivity.this, R.style.ActionSheetDialogStyle);
            // The adapter gets report_list_result's data list, and the click handler reads reason
            // names from that same list by position.
            reportAdapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());
            //填充对话框的布局
            View inflate = LayoutInflater.from(CommunityDetailSingleActivity.this).inflate(R.layout.dialog_jubao, null);
            //初始化控件
            recyclerReport = inflate.findViewById(R.id.recycle);
            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog closes before the report is sent; JuBao then shows the inherited
                    // progress dialog for the request.
                    jubaodialog.dismiss();
                    ReportBean reportBean = new ReportBean();
                    reportBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken());
                    reportBean.setType("2");
                    reportBean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    // The reported uid is the post's dynamic_uid, while the follow and profile
                    // handlers use user_id.
                    reportBean.setReportee_uid(result.getData().getDynamic_uid());
                    reportBean.setRid(result.getData().getDynamic_id());
                    JuBao(reportBean);
                }
            });
            inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jubaodialog.dismiss();
                }
            });
            recyclerReport.setLayoutManager(new LinearLayoutManager(CommunityDetailSingleActivity.this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(CommunityDetailSingleActivity.this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(reportAdapter);
            //将布局设置给Dialog
            jubaodialog.setContentView(inflate);
            //获取当前Activity所在的窗体
            Window dialogWindow = jubaodialog.getWindow();
            // Without a window this first call returns before show.
            if (dialogWindow == null) {
                return;
            }
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //窗口的宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //窗体高度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            jubaodialog.setCanceledOnTouchOutside(true);// 点击外部可以取消
            jubaodialog.show();
        } else {
            jubaodialog.show();
        }
    }

    /**
     * Fetches the report reasons once, at creation; its only lasting effect is the
     * report_list_result field, since both code branches post empty runnables and failures are
     * ignored. showJuBaoDialog checks only that the field is non-null, not its code.
     */
    private void initReportList() {
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    report_list_result = JsonUtils.ReportList(res);
                } catch (Exception e) {

                }
                if (report_list_result != null) {
                    if (report_list_result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if (report_list_result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the filled ReportBean; codes "1" and "-1" both close the inherited progress dialog and
     * show the server message.
     */
    private void JuBao(ReportBean reportBean) {
        showProgressDialog(this);
        Okhttp3Utils.Report(reportBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A lost connection only shows the message through the inherited showMessage.
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    reportResult = JsonUtils.EditResult(res);
                } catch (Exception e) {

                }
                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailSingleActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running when this instance is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Deletes a top-level comment by id; on code "1" the row at deleteposition leaves the adapter
     * and commentsList, any other parsed code changes nothing visible, an unparsable body shows a
     * failure toast, and a network failure is ignored.
     */
    public void DeleteComment(String comment_id) {
        Okhttp3Utils.DeleteComment(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), comment_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss=response.body().string();
                Log.e("删除评论",ss);
                BaseResult<List<String>> baseResult=null;
                try{
                    baseResult=JsonUtils.EditResult(ss);
                }catch (Exception e){

                }
                if(baseResult!=null){
                    if(baseResult.getCode().equals("1")){
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                           // deleteposition is read when the runnable runs, from the field the
                           // long-press popup set before the request.
                           commentAdapter.notifyItemRemoved(deleteposition);
                             commentsList.remove(deleteposition);
                         }
                     });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CommunityDetailSingleActivity.this,"删除失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes one reply with the same DeleteComment request; on code "1" it leaves its parent's
     * reply list and both adapters are told, any other code shows the server message, an
     * unparsable body shows a failure toast, and a network failure is ignored.
     */
    public void DeleteHufuComment(String comment_id) {
        Okhttp3Utils.DeleteComment(AppSharePreferenceUtils.getObject(CommunityDetailSingleActivity.this, "USER_INFO", UserBean.class).getToken(), comment_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss=response.body().string();
                Log.e("删除回复",ss);
                try {
                    // deleteReplyResult starts null, but a later parse error keeps the previous
                    // reply deletion's result.
                    deleteReplyResult = JsonUtils.EditResult(ss);
                } catch (Exception e) {

                }
                if (deleteReplyResult != null) {
                    if (deleteReplyResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("外面位置",""+deleteposition);
                                Log.e("里面位置",""+deletechildposition);
                                // commentChildAdapter is a field of CommentAdapter; the parent row
                                // at deleteposition is refreshed and the reply at
                                // deletechildposition removed from the child adapter before the
                                // reply list itself is shortened.
                                commentAdapter.notifyItemChanged(deleteposition);
                                commentAdapter.commentChildAdapter.notifyItemRemoved(deletechildposition);
                                commentsList.get(deleteposition).getReplyList().remove(deletechildposition);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(CommunityDetailSingleActivity.this, deleteReplyResult.getMsg());
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CommunityDetailSingleActivity.this, "删除失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * On a touch-down that isShouldHideInput judges to be away from the focused view, hides the
     * keyboard and clears focus from the inherited editText; every event then still reaches the
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // hideKeyBoard is the inherited helper; imm is only checked for null here,
                    // never used directly.
                    hideKeyBoard(v);
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Events other than touch-down take the same window-then-onTouchEvent path as Activity's
        // own dispatch, which adds onUserInteraction only for a touch-down.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
