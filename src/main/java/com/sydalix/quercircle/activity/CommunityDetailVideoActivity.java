/*
 * Shows one community post with its video cover, author header and comments. The viewer can like,
 * follow, share, report or delete the post, and can write comments or replies with an optional
 * image and one @-mention. onCreate wires the views, then initData fetches the post and its
 * comments into result and commentsList, and initDetail fills the header; the header, share,
 * report and delete actions read result afterwards. Sending runs either uploadImage then
 * SendComment, or SendComment alone, both driven by the shared sendCommentBean draft, and a
 * successful send calls initData again to reload. Network callbacks arrive on OkHttp threads and
 * use runOnUiThread for their view updates.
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

import cn.jzvd.Jzvd;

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
import java.math.RoundingMode;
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
 * showMessage, the one-argument showProgressDialog, dismissProgressDialog, hideKeyBoard,
 * isShouldHideInput and editText come from BaseActivity. Only the no-argument showProgressDialog
 * below shows the upload dialog held in progressDialog.
 */
public class CommunityDetailVideoActivity extends BaseActivity {

    /**
     * Content type set on every image part in uploadImage, whatever format the picked file has on
     * disk.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Backing list passed to CommentAdapter once in initView. Refreshes and deletes edit this same
     * instance in place and then notify the adapter, so it is never reassigned.
     */
    private List<CommentDetailBean> commentsList = new ArrayList<>();

    private RecyclerView commentRecyclerView;
    private ImageView tv_finish;
    private RoundImageView photo;
    private TextView name;
    private Group group;
    private ImageView sex;
    private TextView age;
    private TextView time;
    private TextView guanzhu;
    private TextView dynamic_content;
    private RoundedImageView single;
    private TextView address;
    private ImageView zan;
    private TextView zan_num;
    private ImageView remake;
    private TextView remake_num;
    /**
     * Latest parsed post detail. It stays null until the first initData response parses, and the
     * header click handlers, share, report and delete all read it.
     */
    private BaseResult<CommunityDetailSingleResult> result;
    private BaseResult<List<String>> reportResult;
    private MenuOtherWindow menuOtherWindow;
    private MenuOwnerWindow menuOwnerWindow;
    private Group group3;
    private RoundedImageView pinglun_img;
    private ImageView delete;
    private ImageView aite;
    private ImageView xuantu;
    private ImageView send_comment;
    private EditText et_comment;
    private Dialog progressDialog;
    /**
     * Id of the post to load, taken from the launching Intent. getStringExtra returns null when
     * the extra is missing, which replaces this "" default.
     */
    private String dynamic_id = "";
    private String user_id = "";
    private CommentAdapter commentAdapter;
    /**
     * Draft of the next comment, shared by the input handlers and both send paths. pid holds the
     * parent comment id for a reply ("" for a top-level comment), at_uid and position describe the
     * single @-mention, and img holds the uploaded image reference. did, token and content are
     * filled just before sending, and SendComment's success branch resets the draft.
     */
    private SendCommentBean sendCommentBean = new SendCommentBean();
    private Dialog jubaodialog;
    private RecyclerView recyclerReport;
    private ReportAdapter reportAdapter;
    private BaseResult<List<ReportList>> report_list_result;
    /**
     * Follow and like flags as "1"/"0" strings. initDetail seeds them from result, then the click
     * handlers flip them locally so the buttons change before the server answers.
     */
    private String follow = "";
    private String ifzan = "";
    /**
     * Like count shown in zan_num. It is parsed from the detail's zan string and moved by one per
     * tap.
     */
    private int zan_nums = 0;
    /**
     * Display name of the mentioned user, set in onActivityResult; "" means no mention. The text
     * watcher and the send handler both search the input for "@" + AtName.
     */
    private String AtName = "";
    /**
     * Local path of the picked comment image. A non-empty list makes the next send go through
     * uploadImage first.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Request code passed to EasyPermissions when asking for storage access before the gallery
     * opens.
     */
    private int WRITE_AND_READ_STORE = 10010;
    private ImageView share;
    private TextView states;
    private CircleProgressBar circleProgressBar;
    /**
     * Parsed responses are kept in fields so the runOnUiThread runnables can read them. Each field
     * is overwritten by the next response of its kind.
     */
    private BaseResult<String> pictureresult = null;
    private BaseResult<List<String>> guanzhuresult;
    BaseResult<List<String>> sendCommentResult;
    BaseResult<List<String>> deleteReplyResult = null;
    /**
     * Row indexes captured when a delete starts and read by the success handlers of DeleteComment
     * and DeleteHufuComment; -1 means nothing has been recorded. Both deletes share
     * deleteposition, so it holds the index from whichever delete was started last.
     */
    private int deleteposition = -1;
    private int deletechildposition = -1;
    private int deletetype = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail_video);
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        try {
            dynamic_id = getIntent().getStringExtra("dynamic_id");
        } catch (Exception e) {

        }
        // initView must run before initData, because the load callback fills the adapter and views
        // created there. initReportList fetches the report reasons in parallel for the report
        // dialog.
        initView();
        initData();
        initReportList();
    }

    /**
     * Finds every view and attaches its listener. No handler reads result until it is tapped, so
     * the layout can be wired before the detail arrives.
     */
    private void initView() {
        commentRecyclerView = findViewById(R.id.detail_page_lv_comment);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photo = findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile screen with the post's user_id.
                Intent intent = new Intent(CommunityDetailVideoActivity.this, OtherHomeActivity.class);
                intent.putExtra("user_id", result.getData().getUser_id());
                startActivity(intent);
            }
        });
        group = findViewById(R.id.group);
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        age = findViewById(R.id.age);
        time = findViewById(R.id.time);
        guanzhu = findViewById(R.id.guanzhu);
        dynamic_content = findViewById(R.id.dynamic_content);
        single = findViewById(R.id.single);
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the post's video in a separate screen. The path of the first img_list
                // entry is appended to UrlString.head_img, and the post text becomes the player
                // title.
                Intent intent = new Intent(CommunityDetailVideoActivity.this, PlayerVideoActivity.class);
                intent.putExtra("videopath", UrlString.head_img + result.getData().getImg_list().get(0).getDynamic_path());
                intent.putExtra("title", result.getData().getDynamic_content());
                startActivity(intent);
            }
        });
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the follow state before the request returns. If the request fails at
                // network level, QuGuan and GuanZhu put back the previous label, flag and
                // background.
                if (follow.equals("1")) {//取关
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
        address = findViewById(R.id.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map chooser opens only when the shown address is not exactly "全国" and the
                // post has non-empty latitude and longitude strings. showDialog parses both with
                // Double.parseDouble.
                if (!address.getText().toString().trim().equals("全国")
                        && !result.getData().getLatitude().equals("")
                        && !result.getData().getLongitude().equals("")) {
                    showDialog();
                }
            }
        });
        zan = findViewById(R.id.zan);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local like toggle. Example: with ifzan "1" and zan_nums 5, a tap shows the
                // unliked icon, sets ifzan to "0" and shows "4"; a second tap returns to 5. The
                // same Zan request is sent in both directions, and the display keeps the local
                // count whatever the request returns.
                if (ifzan.equals("1")) {//已经赞过
                    zan.setImageResource(R.mipmap.weidianzan);
                    ifzan = "0";
                    zan_nums--;
                    zan_num.setText("" + zan_nums);
                } else {//未赞
                    zan.setImageResource(R.mipmap.zan);
                    ifzan = "1";
                    zan_nums++;
                    zan_num.setText("" + zan_nums);
                }
                Zan(result.getData().getDynamic_id());
            }
        });
        zan_num = findViewById(R.id.zan_num);
        remake = findViewById(R.id.remake);
        remake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a top-level comment. Clearing pid drops any reply target set by tapping a
                // comment, then the input takes focus and the soft keyboard is requested.
                sendCommentBean.setPid("");
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_comment, 0);
            }
        });
        remake_num = findViewById(R.id.remake_num);
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {//监听最后一个是否为@
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and handles two cases. A trailing "@" opens the contact
                // picker. Any other edit checks whether the cursor sits exactly at the end of the
                // active "@name", so the whole mention can be removed at once.
                String text = s.toString().trim();
                if (!text.equals("") && text.length() > 0) {
                    if (text.substring(text.length() - 1).equals("@")) {//如果最后一个是@则可以跳转至联系人
                        // Only the first "@" opens the picker, because the untrimmed text before
                        // the last character must contain no "@". Example: "hi @" opens
                        // ContactActivity with request code 18, but "@Ann hi @" does not.
                        if (!s.toString().substring(0, s.toString().length() - 1).contains("@")) {
                            Intent intent = new Intent(CommunityDetailVideoActivity.this, ContactActivity.class);
                            intent.putExtra("from", "2");
                            startActivityForResult(intent, 18);
                        }
                    } else {//如果是其他文字
                        String commentText = et_comment.getText().toString();
                        if (AtName.equals("")) {//@名字为空说明没有联系人，所以不做处理。
                        } else {
                            // Backspacing into a mention removes all of it. Example: with AtName
                            // "Tom", the text after picking is "hi @Tom ". Deleting the space
                            // leaves "hi @Tom" with the cursor at 7; mentionStart is 3 and
                            // mentionEnd is 3 + 4 = 7, so characters 3 to 7 go, leaving "hi ". The
                            // mention fields and AtName are then cleared. The nested
                            // afterTextChanged fired by this delete finds no "@Tom" and does
                            // nothing.
                            if (commentText.contains("@" + AtName)) {//判断最后一个
                                int selectionStart = et_comment.getSelectionStart();
                                int mentionStart = commentText.lastIndexOf("@" + AtName);
                                int mentionEnd = ("@" + AtName).length() + mentionStart;
                                if (selectionStart == mentionEnd) {
                                    et_comment.getText().delete(selectionStart
                                            - ("@" + AtName).length(), selectionStart);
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
        share.setOnClickListener(new View.OnClickListener() {//分享按钮
            @Override
            public void onClick(View v) {
                // own "0" selects the viewer menu, whose extra item reports the post; any other
                // value selects the owner menu, whose extra item deletes it. Each window is built
                // and wired on the first tap and reused on later taps.
                if (result.getData().getOwn().equals("0")) {//否自己
                    if (menuOtherWindow == null) {
                        menuOtherWindow = new MenuOtherWindow(CommunityDetailVideoActivity.this);
                        menuOtherWindow.init();
                        menuOtherWindow.setClippingEnabled(false);

                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {
                                    // Each share target passes its SHARE_MEDIA platform to
                                    // share(), which sends the same link to all of them.
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_qq:
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    // Reporting needs report_list_result. showJuBaoDialog returns
                                    // without showing anything until initReportList has stored a
                                    // response.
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
                } else {//是

                    if (menuOwnerWindow == null) {
                        menuOwnerWindow = new MenuOwnerWindow(CommunityDetailVideoActivity.this);
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);

                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_pengyouquan:
                                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                                        break;
                                    case R.id.share_qq:
                                        share(SHARE_MEDIA.QQ);
                                        break;
                                    case R.id.share_qqzone:
                                        share(SHARE_MEDIA.QZONE);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
                                        break;
                                    case R.id.shanchuquanzi:
                                        // Deletes the whole post. On success deleteDynamic posts
                                        // CommunityUpdate and closes this screen.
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
        group3 = findViewById(R.id.group3);
        pinglun_img = findViewById(R.id.pinglun_img);
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除照片
                // Discards the picked image. With imagePaths empty the next send skips
                // uploadImage, and clearing img removes any earlier upload reference from the
                // draft.
                if (imagePaths != null) {
                    imagePaths.clear();
                    group3.setVisibility(View.GONE);
                    sendCommentBean.setImg("");
                }
            }
        });
        aite = findViewById(R.id.aite);
        aite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加@
                // Inserts "@" at the cursor, which fires the text watcher. The contact picker
                // opens when that "@" is the last non-space character and the first "@" in the
                // text.
                et_comment.requestFocus();
                int selectionStart = et_comment.getSelectionStart();
                et_comment.getText().insert(selectionStart, "@");
            }
        });
        xuantu = findViewById(R.id.xuantu);
        xuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a reply is in progress (pid set), this button cancels the reply together
                // with its mention, image and position instead of opening the gallery. A second
                // tap then reaches the picker.
                if (sendCommentBean.getPid() != null && !sendCommentBean.getPid().equals("")) {
                    sendCommentBean.setPid("");
                    sendCommentBean.setAt_uid("");
                    sendCommentBean.setImg("");
                    sendCommentBean.setPosition(null);
                } else {
                    //图库选图
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // With both storage permissions granted, PictureSelector opens a single-image
                    // gallery with camera and compression. Its result returns to onActivityResult
                    // under PictureConfig.CHOOSE_REQUEST. Without the permissions, EasyPermissions
                    // asks for them with WRITE_AND_READ_STORE as the request code.
                    if (EasyPermissions.hasPermissions(CommunityDetailVideoActivity.this, perms)) {//有存储权限
                        //选择照片
                        PictureSelector.create(CommunityDetailVideoActivity.this)
                                .openGallery(PictureMimeType.ofImage())//单独图片
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)
                                .isCamera(true)
                                .compress(true)
                                .minimumCompressSize(500)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    } else {//没有存储权限
                        EasyPermissions.requestPermissions(CommunityDetailVideoActivity.this, "发布照片需要储存权限", WRITE_AND_READ_STORE, perms);
                    }
                }
            }
        });
        send_comment = findViewById(R.id.send_comment);
        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//发表评论
                String trim = et_comment.getText().toString().trim();
                // A send is refused only when the trimmed text is empty and no image is picked, so
                // an image alone is a valid comment.
                if (TextUtils.isEmpty(trim) && imagePaths.size() <= 0) {//如果没有内容
                    Toast.makeText(CommunityDetailVideoActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {//有内容
                    if (imagePaths.size() > 0) {//上传了图片

                        // The "@name" text is stripped from the content: "hi @Tom great" becomes
                        // "hi  great", while the mentioned user travels in at_uid and position.
                        if (!AtName.equals("")) {//有联系人

                            if (trim.contains("@" + AtName)) {
                                trim = trim.replace("@" + AtName, "");
                                sendCommentBean.setContent(trim);
                            }
                        } else {
                            sendCommentBean.setContent(trim);

                        }
                        // did and token are filled at send time. The token is read from the
                        // UserBean stored in preferences under USER_INFO.
                        sendCommentBean.setDid(result.getData().getDynamic_id());
                        sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailVideoActivity.this, "USER_INFO", UserBean.class).getToken());
                        hideKeyBoard(send_comment);
                        // With an image, uploadImage runs first and calls SendComment itself once
                        // the server returns the image reference.
                        uploadImage();
                    } else {
                        if (!AtName.equals("")) { //有@联系人
                            if (trim.contains("@" + AtName)) {
                                trim = trim.replace("@" + AtName, "");
                                sendCommentBean.setContent(trim);
                            }
                        } else {
                            sendCommentBean.setContent(trim);
                        }
                        sendCommentBean.setDid(result.getData().getDynamic_id());
                        sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailVideoActivity.this, "USER_INFO", UserBean.class).getToken());
                        hideKeyBoard(send_comment);
                        // The text-only path goes straight to SendComment. No upload dialog is
                        // shown here, so SendComment checks progressDialog for null before
                        // touching it.
                        SendComment();
                    }
                }
            }
        });

        // Renders commentsList with comment_item_layout. Child clicks, reply deletions, long
        // presses and plain row clicks are all routed back to this activity.
        commentAdapter = new CommentAdapter(R.layout.comment_item_layout, commentsList);//评论列表
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_item_logo:
                        Intent intent = new Intent(CommunityDetailVideoActivity.this, OtherHomeActivity.class);
                        // Opens the commenter's profile with the row's cuid.
                        intent.putExtra("user_id", commentsList.get(position).getCuid());
                        startActivity(intent);
                        break;
                    case R.id.comment_item_like://点赞
                        // Local per-comment like toggle. The row's ifzan flips and its zan string
                        // is parsed and moved by one; for example, liking turns "3" into "4". Only
                        // that row is rebound, then ZanComment informs the server. zan must hold a
                        // decimal integer for Integer.valueOf.
                        if (commentsList.get(position).getIfzan().equals("1")) {//取消点赞
                            commentsList.get(position).setIfzan("0");
                            commentsList.get(position).setZan((Integer.valueOf(commentsList.get(position).getZan()) - 1) + "");
                        } else {//未点赞
                            commentsList.get(position).setIfzan("1");
                            commentsList.get(position).setZan((Integer.valueOf(commentsList.get(position).getZan()) + 1) + "");
                        }
                        commentAdapter.notifyItemChanged(position);
                        //请求服务器
                        ZanComment(commentsList.get(position).getCid() + "");

                        break;
                }
            }
        });
        commentAdapter.SetDeleteListener(new DeleteOnClickListener() {//删除内部评论
            @Override
            public void OnClick(View view, int childPosition, String cid, int position) {
                // Reply deletion: the adapter reports the parent row and the reply's index inside
                // it. Both are stored before the request so the success handler knows which nested
                // item to drop.
                deleteposition = position;
                deletechildposition = childPosition;
                DeleteHufuComment(cid);
            }
        });

        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {//长按事件
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press shows a small delete pop-up anchored at the row. Confirming stores
                // the row in deleteposition and sends that row's cid to DeleteComment. Returning
                // true marks the long press as handled.
                RelativePopupWindow popup = new RelativePopupWindow(CommunityDetailVideoActivity.this);
                View contentView = LayoutInflater.from(CommunityDetailVideoActivity.this).inflate(R.layout.pop_delete, null);
                contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        deleteposition = position;
                        DeleteComment(commentsList.get(deleteposition).getCid() + "");

                    }
                });
                popup.setContentView(contentView);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(null);
                popup.showOnAnchor(view, RelativePopupWindow.VerticalPosition.ALIGN_TOP, 0,
                        false);
                return true;
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //回复评论
                sendCommentBean.setPid(commentsList.get(position).getCid() + "");
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();
                InputMethodManager imm = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_comment, 0);
            }
        });
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * Fetches the post and its comments with the stored token. It runs on create and again after
     * every successful comment, so success replaces commentsList wholesale and rebinds the header
     * through initDetail.
     */
    private void initData() {
        // This load uses the base class's progress dialog; the "1" and "-1" branches dismiss it.
        showProgressDialog(this);
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.GetTopicDetailResult(token, dynamic_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a refresh after a successful load, result is still set, so a network failure
                // keeps the screen open with the earlier data.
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
                String string = response.body().string();
                try {
                    // A parse exception is swallowed and leaves result as it was. Codes other than
                    // "1" and "-1" change nothing on screen.
                    result = JsonUtils.GetCommunityDetailResult(string);
                } catch (Exception e) {
                }
                if (result != null) {
                    if (result.getCode().equals("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // clear followed by addAll keeps the list instance the adapter
                                // holds. initDetail and notifyDataSetChanged run in the same
                                // runnable, so the header and the list update together.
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
                                Toast.makeText(CommunityDetailVideoActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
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
     * Copies the loaded detail into the header views. It also seeds the local follow, like and
     * count state that the click handlers toggle afterwards.
     */
    private void initDetail() {
        Glide.with(this)
                .load(UrlString.head_img + result.getData().getAvatar())
                .apply(new RequestOptions()
                        .centerCrop().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(photo);
        name.setText(result.getData().getUsername());
        // Any sex value other than "1", including an empty string, gets the second icon and
        // colour.
        if (result.getData().getSex().equals("1")) {//男
            sex.setImageResource(R.mipmap.icon_nan);
            age.setTextColor(getResources().getColor(R.color.colorMan));
        } else {//女
            sex.setImageResource(R.mipmap.icon_nv);
            age.setTextColor(getResources().getColor(R.color.colorWomen));
        }
        time.setText(result.getData().getTime());
        age.setText(result.getData().getAge() + "岁");
        dynamic_content.setText(result.getData().getDynamic_content());
        // The cover comes from the first image_list entry. An empty list leaves the view with no
        // image.
        if (result.getData().getImage_list().size() > 0) {
            Glide.with(this)
                    .load(UrlString.head_img + result.getData().getImage_list().get(0).getDynamic_path())
                    .apply(new RequestOptions()
                            .placeholder(R.color.colorBlack).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(single);

        }

        // Own posts hide the follow button. Its label and background are still set below, which
        // keeps the button in step with result.
        if (result.getData().getOwn().equals("1")) {//是自己
            guanzhu.setVisibility(View.GONE);
        }

        if (result.getData().getFollow().equals("1")) {//如果关注了
            guanzhu.setText("已关注");
            guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));
        } else {
            guanzhu.setText("关注");
            guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
        }
        // An empty address hides group. Otherwise the text is shown and feeds the "全国" check in
        // the address click handler.
        if (result.getData().getDynamic_address().equals("")) {
            group.setVisibility(View.GONE);
        } else {
            address.setText(result.getData().getDynamic_address());
        }
        if (result.getData().getIfzan().equals("1")) {//已赞
            zan.setImageResource(R.mipmap.zan);
        } else {//没有赞
            zan.setImageResource(R.mipmap.weidianzan);
        }
        zan_num.setText(result.getData().getZan());
        remake_num.setText(result.getData().getComment());


        // Local copies used by the toggles. zan_nums needs getZan to be a decimal integer string;
        // for example, "12" gives 12.
        follow = result.getData().getFollow();
        ifzan = result.getData().getIfzan();
        zan_nums = Integer.valueOf(result.getData().getZan());
    }

    /**
     * Uploads the picked image as a multipart form through a progress-reporting body. On a success
     * code it stores the returned image reference in sendCommentBean and chains into SendComment.
     * This request uses its own OkHttpClient instead of a helper in Okhttp3Utils.
     */
    private void uploadImage() {
        showProgressDialog();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Adds one form part named "image" per entry, with filenames numbered from "0.png".
        for (int i = 0; i < imagePaths.size(); i++) {
            multipartBodyBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"" + i + ".png\"")
                    , RequestBody.create(MEDIA_TYPE_PNG, new File(imagePaths.get(0))));
        }

        ExMultipartBody requestBody = new ExMultipartBody(multipartBodyBuilder.build(),
                new UploadProgressListener() {
                    @Override
                    public void onProgress(final long total, final long current) {
                        // Progress is pushed only while the upload dialog is visible. Example:
                        // current 500 of total 1000 gives 0.500 after rounding to three places;
                        // times 100 is 50, so the bar shows 50. Values above 97 are held back,
                        // leaving 99 for the upload response and 100 for the posted comment. With
                        // one image, perImage is 1000.0 and index is 0, so the label reads 0/1
                        // while the bar moves.
                        if (progressDialog.isShowing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int currentProgress = (int) (new BigDecimal((double) current / total).setScale(3, RoundingMode.HALF_UP).doubleValue() * 100);
                                    if (currentProgress <= 97) {
                                        circleProgressBar.setProgress(currentProgress);
                                        double perImage = total / imagePaths.size();
                                        int index = (int) (current / perImage);
                                        states.setText("正在上传" + index + "/" + imagePaths.size());
                                    }
                                }
                            });
                        }
                    }
                });
        Request request = new Request.Builder()
                .url(UrlString.head + UrlString.image)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "1231313123123123");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(CommunityDetailVideoActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only on a 2xx status.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    Log.e("ReleasePic", string);
                    try {
                        pictureresult = JsonUtils.PicturesResult(string);
                    } catch (Exception e) {

                    }
                    if (pictureresult != null) {
                        // On code "1", the returned data string becomes img and the bar jumps to
                        // 99. SendComment is then called from this OkHttp thread; it only enqueues
                        // another request.
                        if (pictureresult.getCode().equals("1")) {
                            sendCommentBean.setImg(pictureresult.getData());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    circleProgressBar.setProgress(99);
                                }
                            });
                            SendComment();
                        } else if (pictureresult.getCode().equals("20003")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CommunityDetailVideoActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                                    ActManager.getAppManager().finishAllActivity();
                                    AppSharePreferenceUtils.remove(CommunityDetailVideoActivity.this, "USER_INFO");
                                    startActivity(new Intent(CommunityDetailVideoActivity.this, LoginTelActivity.class));
                                }
                            });
                        } else {
                            // Any other code dismisses the upload dialog and shows the server
                            // message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(CommunityDetailVideoActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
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
     * Builds the upload dialog on the first call: centred, full width, not cancelable, with its
     * layout supplying circleProgressBar and states. Later calls just show it again, so the bar
     * keeps its last value until onProgress writes a new one.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            circleProgressBar = contentView.findViewById(R.id.progressBar3);
            states = contentView.findViewById(R.id.states);
            progressDialog.setContentView(contentView);
            Window window = progressDialog.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the JZ video players when this screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Jzvd first, which returns true when a player consumes it. The activity
        // handles back only when no player does.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Posts the draft in sendCommentBean. On success it dismisses the upload dialog if there is
     * one, resets the draft, the input, the picked image and the mention, then reloads through
     * initData so the new comment and the counts come from the server.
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
                        Toast.makeText(CommunityDetailVideoActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    sendCommentResult = JsonUtils.EditResult(string);
                } catch (Exception e) {

                }
                if (sendCommentResult != null) {
                    if (sendCommentResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // progressDialog is null when no image has been sent yet. When it
                                // exists, the bar is set to 100 only if the dialog is currently
                                // visible.
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        circleProgressBar.setProgress(100);
                                    }
                                    progressDialog.dismiss();
                                }
                                sendCommentBean.setPid("");
                                sendCommentBean.setAt_uid("");
                                sendCommentBean.setImg("");
                                sendCommentBean.setContent("");
                                et_comment.setText("");
                                imagePaths.clear();
                                group3.setVisibility(View.GONE);
                                et_comment.clearFocus();
                                sendCommentBean.setPosition(null);
                                AtName = "";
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
                                Toast.makeText(CommunityDetailVideoActivity.this, sendCommentResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // An unparsable response dismisses both kinds of progress dialog, drops the
                    // reply target and shows a not-supported toast. The rest of the draft is kept.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            sendCommentBean.setPid("");
                            Toast.makeText(CommunityDetailVideoActivity.this, "暂不支持", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 18) {
            AtName = data.getStringExtra("user_name");
            int selectionStart = et_comment.getSelectionStart();
            et_comment.getText().insert(selectionStart, AtName + " ");
            sendCommentBean.setAt_uid(data.getStringExtra("at_uid"));
            // position is the index of the "@" just before the inserted name. Example: typing "hi
            // @" leaves the cursor at 4; "Tom " is inserted there, and position becomes "3".
            sendCommentBean.setPosition(selectionStart - 1 + "");
        } else {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        LoadPicture(PictureSelector.obtainMultipleResult(data));
                        break;
                }
            }
        }

    }

    /**
     * Replaces imagePaths with the picker's result, using the compressed file when compression
     * produced one. It then shows the preview group with the first path.
     */
    private void LoadPicture(List<LocalMedia> list) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imagePaths.clear();
        for (LocalMedia localMedia : list) {
            if (localMedia.isCompressed()) {
                imagePaths.add(localMedia.getCompressPath());
            } else {
                imagePaths.add(localMedia.getPath());
            }
        }
        group3.setVisibility(View.VISIBLE);
        Glide.with(this).load(imagePaths.get(0)).into(pinglun_img);
    }

    /**
     * Shares a web link to this post, built from a fixed page address plus the dynamic id, with a
     * fixed title and description and the app's share logo as thumbnail. Results go to
     * shareListener.
     */
    private void share(SHARE_MEDIA shareMedia) {
        UMImage umImage = new UMImage(CommunityDetailVideoActivity.this, R.mipmap.share_logo);
        UMWeb web = new UMWeb("http://app.circle-share.example/web/dynamicDetails.html?did=" + result.getData().getDynamic_id());
        web.setTitle("QUER圈圈儿");//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription("QUER圈圈儿");//描述
        new ShareAction(CommunityDetailVideoActivity.this).withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Only a successful share calls sign(). Errors and cancels show a toast, and on error the
     * throwable's message is appended.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            sign();
            Toast.makeText(CommunityDetailVideoActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CommunityDetailVideoActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommunityDetailVideoActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Deletes this post with the stored token. On code "1" it posts a CommunityUpdate event so
     * EventBus subscribers can refresh, then closes the screen. "-1" shows the server message, and
     * network failures are silent.
     */
    public void deleteDynamic() {
        Okhttp3Utils.DeleteDynamic(result.getData().getDynamic_id(), AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                BaseResult baseResult = JsonUtils.EditResult(string);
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
                                Toast.makeText(CommunityDetailVideoActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Sends the follow request for the given user. The click handler has already shown the
     * followed state, so onFailure rolls the button back to unfollowed. Codes "1" and "-1" both
     * dismiss the base progress dialog and show the server message.
     */
    private void GuanZhu(String User_id) {
        showProgressDialog(CommunityDetailVideoActivity.this);
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.Guanzhu(token, User_id).enqueue(new Callback() {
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
                String string = response.body().string();
                try {
                    guanzhuresult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Counterpart of GuanZhu for the opposite toggle; its onFailure restores the followed label,
     * flag and background. Both methods write the shared guanzhuresult field.
     */
    private void QuGuan(String User_id) {
        showProgressDialog(CommunityDetailVideoActivity.this);
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.QuGuan(token, User_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guanzhu.setText("已关注");
                        follow = "1";
                        guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    guanzhuresult = JsonUtils.EditResult(string);
                } catch (Exception e) {
                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reports a like tap on the post. The click handler has already updated the screen, so code
     * "1" needs no UI work. "-1" shows the server message, and network failures are ignored.
     */
    private void Zan(String dynamic_id) {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.DoZan(dynamic_id, token).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                BaseResult baseResult = JsonUtils.EditResult(string);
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
                                Toast.makeText(CommunityDetailVideoActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Bottom sheet offering two MapUtils launchers. Each receives the post's latitude and
     * longitude parsed as doubles, plus its address text. The cancel button, or back since the
     * dialog is cancelable, closes it.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_map, null);
        contentView.findViewById(R.id.baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MapUtils.checkBaiduMap(CommunityDetailVideoActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        contentView.findViewById(R.id.gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MapUtils.checkGaodeMap(CommunityDetailVideoActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Server side of the per-comment like toggle. The row was already updated locally, so success
     * does nothing and "-1" only shows the message.
     */
    private void ZanComment(String cid) {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.ZanComment(token, cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                BaseResult baseResult = JsonUtils.EditResult(string);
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
                                Toast.makeText(CommunityDetailVideoActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Follow-up call made after a successful share, with no effect on the screen. Reading the body
     * with string() consumes and closes it, and failures are ignored.
     */
    private void sign() {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.Sign(token, "6").enqueue(new Callback() {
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
     * Shows a bottom sheet of report reasons from report_list_result, built on first use and
     * reused afterwards. Picking a reason closes the sheet and sends a ReportBean through JuBao.
     * The bean carries the reason name, the post owner's dynamic_uid, the post id and type "2".
     */
    private void showJuBaoDialog() {
        // report_list_result stays null until initReportList's response parses, so until then the
        // report item does nothing.
        if (report_list_result == null) {
            return;
        }
        if (jubaodialog == null) {
            jubaodialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            // The adapter is bound to the reason list as it stood when the dialog was first built.
            reportAdapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
            recyclerReport = contentView.findViewById(R.id.recycle);
            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    jubaodialog.dismiss();
                    ReportBean reportBean = new ReportBean();
                    String token = AppSharePreferenceUtils.getObject(CommunityDetailVideoActivity.this, "USER_INFO", UserBean.class).getToken();
                    reportBean.setToken(token);
                    reportBean.setType("2");
                    reportBean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    reportBean.setReportee_uid(result.getData().getDynamic_uid());
                    reportBean.setRid(result.getData().getDynamic_id());
                    JuBao(reportBean);
                }
            });
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jubaodialog.dismiss();
                }
            });
            recyclerReport.setLayoutManager(new LinearLayoutManager(this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(reportAdapter);

            jubaodialog.setContentView(contentView);
            Window window = jubaodialog.getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            jubaodialog.setCanceledOnTouchOutside(true);
            jubaodialog.show();
        } else {
            jubaodialog.show();
        }

    }

    /**
     * Fetches the report reasons once at startup. Its only effect is storing the parsed response
     * in report_list_result, whatever the code. The UI-thread runnables are empty, and a network
     * failure leaves the field null, which keeps the report item inactive.
     */
    private void initReportList() {
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    report_list_result = JsonUtils.ReportList(string);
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
     * Sends a report. For codes "1" and "-1" it dismisses the base progress dialog and shows the
     * server message; a network failure only shows a message.
     */
    private void JuBao(ReportBean reportBean) {
        showProgressDialog(CommunityDetailVideoActivity.this);
        Okhttp3Utils.Report(reportBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    reportResult = JsonUtils.EditResult(string);
                } catch (Exception e) {

                }
                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailVideoActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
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
        // Unregisters the EventBus subscription made in onCreate, guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Deletes a top-level comment by cid. On code "1", the row at deleteposition is removed from
     * the adapter and from commentsList. Other codes change nothing, an unparsable response shows
     * a failure toast, and network errors are silent.
     */
    public void DeleteComment(String cid) {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.DeleteComment(token, cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("删除评论", string);
                BaseResult baseResult = null;
                try {
                    baseResult = JsonUtils.EditResult(string);
                } catch (Exception e) {

                }
                if (baseResult != null) {
                    if (baseResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CommunityDetailVideoActivity.this, "删除失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes a reply by cid through the same Okhttp3Utils.DeleteComment call. On success it
     * rebinds the parent row at deleteposition, notifies the adapter's commentChildAdapter that
     * the reply at deletechildposition is gone, and removes that reply from the parent's reply
     * list. Any other code shows the server message.
     */
    public void DeleteHufuComment(String cid) {
        String token = AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken();
        Okhttp3Utils.DeleteComment(token, cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("删除回复", string);
                try {
                    deleteReplyResult = JsonUtils.EditResult(string);
                } catch (Exception e) {

                }
                if (deleteReplyResult != null) {
                    if (deleteReplyResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("外面位置", deleteposition + "");
                                Log.e("里面位置", deletechildposition + "");
                                commentAdapter.notifyItemChanged(deleteposition);
                                commentAdapter.commentChildAdapter.notifyItemRemoved(deletechildposition);
                                commentsList.get(deleteposition).getReplyList().remove(deletechildposition);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(CommunityDetailVideoActivity.this, deleteReplyResult.getMsg());
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CommunityDetailVideoActivity.this, "删除失败");
                        }
                    });
                }
            }
        });
    }

    // 获取触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a finger down, isShouldHideInput decides from the focused view and the touch whether
        // the tap landed outside an input. If so, the keyboard is hidden and editText loses focus.
        // The event then goes through the normal Activity dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) { //判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideKeyBoard(view);
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件（Activity）都会被触摸而拦截事件的话，
        // 那么将不会收到任何事件。
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Other actions go straight to the window and fall back to onTouchEvent. This matches the
        // Activity default, minus the user-interaction callback it makes only on a finger down.
        return onTouchEvent(event);
    }
}
