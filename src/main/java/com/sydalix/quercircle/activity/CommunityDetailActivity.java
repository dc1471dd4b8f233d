/*
 * Displays one community post, fetched by the dynamic_id intent extra, with its author, pictures,
 * place, like and follow state and comment thread. It lets the viewer like, follow, share, report
 * or delete the post and write comments or replies. Requests go out through OkHttp and answer on a
 * background thread; callbacks parse the JSON with JsonUtils and touch views through
 * runOnUiThread. The result field holds the loaded post, and most handlers read it, so they work
 * only after initData has succeeded. A comment with a picture takes two requests in order:
 * uploadImage posts the file and stores the returned path in sendCommentBean, then SendComment
 * posts the draft and, on success, clears it and reloads the page through initData.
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
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.FrameLayout;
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
import com.sydalix.quercircle.adapter.CommunityDetailImgsAdapter;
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
import com.sydalix.quercircle.widgets.RecyclerViewSpacesItemDecoration;
import com.sydalix.quercircle.widgets.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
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
 * The loading-dialog helpers showProgressDialog(Context) and dismissProgressDialog, along with
 * showMessage, hideKeyBoard, isShouldHideInput and editText, are not declared here and come from
 * BaseActivity or a class above it.
 */
public class CommunityDetailActivity extends BaseActivity {

    private ImageView tv_finish;

    private Group group;

    private RoundImageView photo;

    private TextView name;
    private TextView age;
    private TextView guanzhu;
    private TextView time;
    private TextView dynamic_content;
    private RecyclerView imgs;
    private TextView address;
    private ImageView zan;
    private TextView zan_num;
    private ImageView remake;
    private TextView remake_num;

    private EditText et_comment;
    private RecyclerView commentRecyclerView;
    private List<CommentDetailBean> commentsList = new ArrayList<>();

    private ImageView share;
    private ImageView aite;
    private ImageView xuantu;
    private ImageView delete;
    private Group group3;
    private RoundedImageView pinglun_img;
    private ImageView send_comment;
    private CommentAdapter commentAdapter;
    /**
     * Post id taken from the launching intent and passed to the detail request. If the extra is
     * absent, getStringExtra yields null, and that null is handed to the request builder.
     */
    private String dynamic_id = "";
    private String user_id = "";
    private MenuOtherWindow menuOtherWindow;
    private MenuOwnerWindow menuOwnerWindow;
    /**
     * The one comment draft, reused for every send. pid holds the cid of the comment being replied
     * to and is empty for a comment on the post itself. at_uid and position describe the @
     * mention, and img receives the path that the picture upload returns.
     */
    private SendCommentBean sendCommentBean = new SendCommentBean();
    /**
     * Last parsed detail response, null until a first parse succeeds. Click handlers, share,
     * report and delete all dereference it through getData().
     */
    private BaseResult<CommunityDetailSingleResult> result;
    /**
     * Follow state as a string, "1" meaning followed. initDetail seeds it on every load, and the
     * follow button flips it before the server answers, so a reload overwrites any local flip.
     */
    private String follow = "";
    /**
     * Post like state, "1" meaning liked. It is seeded and flipped the same way as follow.
     */
    private String ifzan = "";
    /**
     * Post like count as an int, parsed from the detail's zan string. The like button adds or
     * subtracts one and writes the result back to zan_num.
     */
    private int zan_nums = 0;
    /**
     * Scratch list of image paths handed to BigPicActivity. It is cleared and refilled on each
     * tap, so no earlier list reaches the viewer.
     */
    private ArrayList<String> imags = new ArrayList<>();
    private CommunityDetailImgsAdapter communityDetailImgsAdapter;
    /**
     * Spacing keys read by RecyclerViewSpacesItemDecoration for the picture grid. They are filled
     * in initView before the decoration is built.
     */
    private HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
    /**
     * Backing list handed to communityDetailImgsAdapter. initData refills this same instance with
     * clear and addAll rather than replacing it, because the adapter was built with this instance.
     */
    private List<CommunityDetailSingleResult.ImageList> list = new ArrayList<>();
    private BaseResult<List<String>> result1;
    private Dialog jubaodialog;
    private ImageView sex;
    private RecyclerView recyclerReport;
    private ReportAdapter reportAdapter;
    private BaseResult<List<String>> reportResult;
    private BaseResult<List<ReportList>> report_list_result;
    private RoundedImageView single;
    private String AtName = "";
    /**
     * Local paths of the picture picked for the comment; the gallery is opened in single-selection
     * mode. The list is cleared on each pick, by the delete button and after a successful send.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private CircleProgressBar circleProgressBar;
    /**
     * Upload progress dialog, built by the no-argument showProgressDialog. It stays null if only
     * text comments were ever sent, which is why SendComment checks it before dismissing.
     */
    private Dialog progressDialog;
    BaseResult<List<String>> sendCommentResult;
    private TextView states;
    private BaseResult<List<String>> guanzhuresult;
    /**
     * Content type declared for every uploaded part, whatever format the picked file has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private BaseResult<String> pictureresult = null;

    /**
     * Request code passed to EasyPermissions when the storage permissions are missing.
     */
    private int WRITE_AND_READ_STORE = 10010;
    /**
     * Row of the comment being deleted, paired with the next field, the index of a reply inside
     * that row; both are -1 until a delete is requested. They are set before the request goes out
     * and read in its callback, so they must still name the same rows when the answer arrives.
     */
    private int deleteposition = -1;
    private int deletechildposition = -1;
    BaseResult<List<String>> deleteReplyResult = null;

    /**
     * The order matters. Views and adapters must exist before initData's callback fills them, and
     * the report dialog opens only once initReportList has answered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        // Registered here and unregistered in onDestroy if still registered.
        EventBus.getDefault().register(this);
        try {
            dynamic_id = getIntent().getStringExtra("dynamic_id");
        } catch (Exception e) {

        }
        initView();
        initData();
        // Loads the report reasons in parallel with the detail. Its answer only sets
        // report_list_result, which showJuBaoDialog needs before it will open.
        initReportList();
    }

    /**
     * Finds all views and attaches their listeners and adapters. Nothing is requested from here,
     * but most listeners read result, so their taps work only once the detail has loaded.
     */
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
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the author's profile, keyed by the user_id of the loaded post.
                Intent intent = new Intent(CommunityDetailActivity.this, OtherHomeActivity.class);
                intent.putExtra("user_id", result.getData().getUser_id());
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
            public void onClick(View view) {

                // The button and the follow flag flip before the request runs. The reply only
                // shows a toast; only a network failure changes the flag back.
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
        imgs = findViewById(R.id.imgs);
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imags.clear();
                // The single-picture view builds a one-item list from image_list, so the viewer
                // opens on index 0.
                imags.add(result.getData().getImage_list().get(0).getDynamic_path());
                Intent intent = new Intent(CommunityDetailActivity.this, BigPicActivity.class);
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("imgs", imags);
                startActivity(intent);
            }
        });
        address = findViewById(R.id.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map chooser opens only when the address differs from the nationwide label
                // and both latitude and longitude are non-empty. showDialog later parses them with
                // Double.parseDouble, so text that is not a number throws there, not here.
                if (!address.getText().toString().trim().equals("全国")) {
                    if (!result.getData().getLatitude().equals("")) {
                        if (!result.getData().getLongitude().equals("")) {
                            showDialog();
                        }
                    }

                }

            }
        });
        zan = findViewById(R.id.zan);
        zan_num = findViewById(R.id.zan_num);
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon, flag and count change at once, and Zan is sent in either direction, so
                // one request serves to like and to unlike. Example: with 5 likes and not liked, a
                // tap shows 6 and sets ifzan to "1"; a second tap shows 5 again. Zan ignores a
                // network failure, so the local change then stays.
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
                Zan(result.getData().getDynamic_id());
            }
        });
        remake = findViewById(R.id.remake);
        remake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing pid makes the next send a comment on the post rather than a reply. The
                // box is made focusable in both modes before requestFocus so that the request can
                // take hold, and then the soft keyboard is asked for.
                sendCommentBean.setPid("");
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_comment, 0);
            }
        });

        remake_num = findViewById(R.id.remake_num);
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus ends a reply: pid is cleared, so a reply target lasts only while
                // the box keeps focus.
                if (!hasFocus) {
                    hideKeyBoard(et_comment);
                    sendCommentBean.setPid("");
                }
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Handles the @ mention in two ways. When the trimmed text ends in "@" and nothing
                // before the last character holds another "@", ContactActivity opens for request
                // code 18, so a second @ in the same text opens nothing. Otherwise, while a
                // mention is set, the branch below can remove it as a unit.
                String s = editable.toString().trim();
                if (!s.equals("")) {
                    if (s.length() > 0) {
                        if (s.substring(s.length() - 1).equals("@")) {
                            if (!editable.toString().substring(0, editable.toString().length() - 1).contains("@")) {
                                Intent intent = new Intent(CommunityDetailActivity.this, ContactActivity.class);
                                intent.putExtra("from", "2");
                                startActivityForResult(intent, 18);
                            }
                        } else {
                            String text = et_comment.getText().toString();
                            //如果没有代表他删除了这个人名
                            if (!AtName.equals("")) {
                                if (!text.contains("@" + AtName)) {
                                    return;
                                }
                                // A mention is deleted as a unit when the caret sits right after
                                // the last "@name". Example: a backspace turns "hi @Tom " into "hi
                                // @Tom"; "@Tom" starts at 3, so it ends at 3 + 4 = 7, the caret is
                                // at 7, and characters 3 to 7 go, leaving "hi ". That delete fires
                                // this watcher again, and the nested call finds no "@Tom" and
                                // returns at the check above before the fields are cleared.
                                int selectionStart = et_comment.getSelectionStart();
                                if (selectionStart==text.lastIndexOf("@" + AtName) + ("@" + AtName).length()) {
                                    //说明在@后面、直接把他清除掉
                                    et_comment.getText().delete(selectionStart - ("@" + AtName).length(), selectionStart);
                                    sendCommentBean.setAt_uid("");
                                    sendCommentBean.setPosition("-1");
                                    AtName = "";//清空吧
                                }
                            }


                        }
                    }

                }

            }
        });
        // group3 is the preview area for the picked picture. It is shown after a pick and hidden
        // by the delete button or a successful send.
        group3 = findViewById(R.id.group3);
        pinglun_img = findViewById(R.id.pinglun_img);
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // own "0" means the viewer is not the author, and that menu adds a report entry;
                // the author's menu adds delete instead. Both menus offer the same five share
                // platforms.
                if (result.getData().getOwn().equals("0")) {
                    // Each menu is built once and reused. Its click listener is attached only when
                    // it is built, and it is shown on every tap.
                    if (menuOtherWindow == null) {
                        menuOtherWindow = new MenuOtherWindow(CommunityDetailActivity.this);
                        menuOtherWindow.init();
                        menuOtherWindow.setClippingEnabled(false);
                        menuOtherWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                        menuOtherWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()) {
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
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

                                    case R.id.jubao:
                                        showJuBaoDialog();
                                        break;
                                }
                            }
                        });
                        menuOtherWindow.showMenuWindow(view);
                    } else {
                        menuOtherWindow.showMenuWindow(view);
                    }
                } else {
                    if (menuOwnerWindow == null) {
                        menuOwnerWindow = new MenuOwnerWindow(CommunityDetailActivity.this);
                        menuOwnerWindow.init();
                        menuOwnerWindow.setClippingEnabled(false);
                        menuOwnerWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                        menuOwnerWindow.setOnClick(new ItemClickListener() {
                            @Override
                            public void onclick(View view) {
                                switch (view.getId()) {
                                    case R.id.share_wechat:
                                        share(SHARE_MEDIA.WEIXIN);
                                        break;
                                    case R.id.share_weibo:
                                        share(SHARE_MEDIA.SINA);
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
                                    case R.id.shanchuquanzi:
                                        deleteDynamic();
                                        break;
                                }
                            }
                        });
                        menuOwnerWindow.showMenuWindow(view);
                    } else {
                        menuOwnerWindow.showMenuWindow(view);
                    }
                }

            }
        });
        aite = findViewById(R.id.aite);
        aite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inserting "@" at the caret runs the text watcher, which opens the contact picker
                // if the @ lands at the end of the text and no other @ is present.
                et_comment.requestFocus();
                int selectionStart = et_comment.getSelectionStart();
                et_comment.getText().insert(selectionStart, "@");


            }
        });
        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This drops the picked image, and one already uploaded for a send that failed,
                // so the next send takes the text-only branch.
                if (imagePaths != null) {
                    imagePaths.clear();
                    group3.setVisibility(View.GONE);
                    sendCommentBean.setImg("");
                }
            }
        });
        xuantu = findViewById(R.id.xuantu);
        xuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a reply target is set, a tap only clears pid, at_uid, img and position and
                // returns. The picker opens on a tap made while pid is null or empty.
                if (sendCommentBean.getPid() != null) {
                    if (!sendCommentBean.getPid().equals("")) {
                        sendCommentBean.setPid("");
                        sendCommentBean.setAt_uid("");
                        sendCommentBean.setImg("");
                        sendCommentBean.setPosition(null);
                        return;
                    }
                }
                // With both storage permissions, the gallery opens for a single image, with camera
                // capture and compression. The pick comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST. Without them, EasyPermissions asks using
                // WRITE_AND_READ_STORE as the request code, and no picker opens on this tap.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(CommunityDetailActivity.this, perms)) {
                    PictureSelector.create(CommunityDetailActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(true)
                            .compress(true)
                            .minimumCompressSize(500)
                            .forResult(PictureConfig.CHOOSE_REQUEST);

                } else {
                    EasyPermissions.requestPermissions(CommunityDetailActivity.this, "发布照片需要储存权限", WRITE_AND_READ_STORE, perms);

                }

            }
        });
        send_comment = findViewById(R.id.send_comment);

        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = et_comment.getText().toString().trim();
                // Text is checked after trim, so blank text counts as empty. Empty text is refused
                // only when no picture is picked. Example: "   " plus one picture goes on to the
                // upload branch.
                if (TextUtils.isEmpty(s)) {
                    if (imagePaths.size() <= 0) {
                        Toast.makeText(CommunityDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (imagePaths.size() > 0) {
                    // The mention text is cut out of the content because the user id travels
                    // separately in at_uid, together with position. Example: AtName "Tom" and "hi
                    // @Tom great" give the content "hi  great".
                    if (!AtName.equals("")) {
                        if (s.contains("@" + AtName)) {
                            sendCommentBean.setContent(s.replace("@" + AtName, ""));
                        }
                    } else {
                        // An image-only comment sends empty content, not the text of a send that
                        // failed.
                        sendCommentBean.setContent(s);
                    }
                    // did and token are set on every send, with the token taken from the USER_INFO
                    // saved in preferences.
                    sendCommentBean.setDid(result.getData().getDynamic_id());
                    sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailActivity.this, "USER_INFO", UserBean.class).getToken());
                    // The box, the picked image and its preview are emptied only once the comment
                    // is sent, so a failed send keeps them for another try.
                    hideKeyBoard(send_comment);



                    // uploadImage shows the upload dialog, posts the file and, on success, calls
                    // SendComment itself, so the comment request runs only after the returned path
                    // is in the draft.
                    uploadImage();

                } else {
                    if (!AtName.equals("")) {
                        if (s.contains("@" + AtName)) {
                            sendCommentBean.setContent(s.replace("@" + AtName, ""));
                        }
                    } else {
                        sendCommentBean.setContent(s);
                    }

                    sendCommentBean.setDid(result.getData().getDynamic_id());
                    sendCommentBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailActivity.this, "USER_INFO", UserBean.class).getToken());
                    hideKeyBoard(send_comment);
                    // Text-only sends skip the upload and its dialog and post the draft at once.
                    SendComment();
                }

            }
        });

        stringIntegerHashMap.put("right_decoration", 10);
        stringIntegerHashMap.put("bottom_decoration", 8);
        communityDetailImgsAdapter = new CommunityDetailImgsAdapter(R.layout.item_circleitem, list);
        communityDetailImgsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                imags.clear();
                // The viewer's list is rebuilt from the img_list of the loaded detail and opened
                // at the tapped grid position.
                for (int i = 0; i < result.getData().getImg_list().size(); i++) {

                    imags.add(result.getData().getImg_list().get(i).getDynamic_path());
                }

                Intent intent = new Intent(CommunityDetailActivity.this, BigPicActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgs", imags);
                startActivity(intent);
            }
        });
        // Three-column grid, shown only when the post has more than one picture (see initDetail).
        imgs.setLayoutManager(new GridLayoutManager(this, 3));
        imgs.addItemDecoration(new RecyclerViewSpacesItemDecoration(stringIntegerHashMap));
        imgs.setAdapter(communityDetailImgsAdapter);


        commentRecyclerView = findViewById(R.id.detail_page_lv_comment);
        commentAdapter = new CommentAdapter(R.layout.comment_item_layout, commentsList);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_item_logo:
                        // Avatar tap opens the commenter's profile, using the row's cuid.
                        Intent intent = new Intent(CommunityDetailActivity.this, OtherHomeActivity.class);
                        intent.putExtra("user_id", commentsList.get(position).getCuid());
                        startActivity(intent);
                        break;
                    case R.id.comment_item_like:
                        // The like count is stored as a string: "3" becomes "4", then back to "3".
                        // Integer.valueOf throws on a non-integer. The local change comes first,
                        // then the request.
                        //我点了
                        if (commentsList.get(position).getIfzan().equals("1")) {
                            commentsList.get(position).setIfzan("0");
                            commentsList.get(position).setZan(Integer.valueOf(commentsList.get(position).getZan()) - 1 + "");
                        } else {
                            commentsList.get(position).setIfzan("1");
                            commentsList.get(position).setZan(Integer.valueOf(commentsList.get(position).getZan()) + 1 + "");

                        }
                        commentAdapter.notifyItemChanged(position);
                        ZanComment(commentsList.get(position).getCid() + "");


                        break;

                }
            }
        });
        commentAdapter.SetDeleteListener(new DeleteOnClickListener() {
            @Override
            public void OnClick(View v, int pos, String id, int position) {
                // pos is the reply's index inside the comment row at position. Both are kept for
                // DeleteHufuComment's callback, which removes that reply locally on success.
                deleteposition = position;
                deletechildposition = pos;

                DeleteHufuComment(id);

            }
        });
        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press offers delete in a popup anchored top-aligned to the row, with a
                // null background and outside touches allowed to dismiss it.
                final RelativePopupWindow popup = new RelativePopupWindow(CommunityDetailActivity.this);
                View inflate = LayoutInflater.from(CommunityDetailActivity.this).inflate(R.layout.pop_delete, null);
                //删除
                inflate.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        deleteposition = position;
                        DeleteComment(commentsList.get(deleteposition).getCid() + "");
                    }
                });

                popup.setContentView(inflate);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(null);
                popup.showOnAnchor(view, RelativePopupWindow.VerticalPosition.ALIGN_TOP, 0, false);
                // Returning true reports the long press as handled.
                return true;
            }
        });


        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment makes the next send a reply to it: its cid goes into pid, then
                // the box takes focus and the keyboard opens. pid is cleared again when the box
                // loses focus, after a send, by the comment button, or by a tap on the picture
                // button.
                sendCommentBean.setPid(commentsList.get(position).getCid() + "");
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager) et_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_comment, 0);
            }
        });
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);

    }

    private void initData() {
        // The BaseActivity loading dialog is dismissed on code "1" or "-1" and on a network
        // failure. A parse failure or any other code leaves it showing.
        showProgressDialog(CommunityDetailActivity.this);
        // Fetches the post with the saved token and dynamic_id. It runs at start and again after
        // each successful comment, so a reload refreshes the header, the counts and the comment
        // list.
        Okhttp3Utils.GetTopicDetailResult(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), dynamic_id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handlers here need a loaded detail, so a failed first load closes
                        // the screen.
                        if (result == null) {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();


                try {
                    // A parse exception leaves result as it was: null on the first load, the
                    // previous post on a reload. Codes other than "1" and "-1" change nothing
                    // visible.
                    result = JsonUtils.GetCommunityDetailResult(s);
                } catch (Exception e) {

                }
                if (result != null) {
                    if (result.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both adapters' lists are refilled in place on the UI thread,
                                // then initDetail binds the header. The comment adapter is
                                // notified afterwards; the picture grid is notified inside
                                // initDetail.
                                list.clear();
                                list.addAll(result.getData().getImage_list());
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
                                Toast.makeText(CommunityDetailActivity.this, "动态不存在或已删除", Toast.LENGTH_LONG).show();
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
     * Binds the loaded post to the header views. It runs after each successful load, so counts and
     * flags are rewritten each time.
     */
    private void initDetail() {
        // Avatar and post pictures load from UrlString.head_img plus the path the server returns,
        // with Glide caching every form on disk.
        Glide.with(this).load(UrlString.head_img + result.getData().getAvatar()).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.shezhi_morentouxiang).diskCacheStrategy(DiskCacheStrategy.ALL)).into(photo);
        //2，用户名name
        name.setText(result.getData().getUsername());
        // "1" picks the male icon and colour; any other value, including empty, picks the female
        // ones.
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
        // One picture uses the single view and more than one uses the grid. With no pictures,
        // neither view's visibility is changed here, so the layout's own setting remains.
        if (result.getData().getImage_list().size() == 1) {
            single.setVisibility(View.VISIBLE);
            imgs.setVisibility(View.GONE);

            Glide.with(this).load(UrlString.head_img + result.getData().getImage_list().get(0).getDynamic_path()).apply(new RequestOptions().placeholder(R.color.colorBlack).diskCacheStrategy(DiskCacheStrategy.ALL)).into(single);


        } else if (result.getData().getImage_list().size() > 1) {

            single.setVisibility(View.GONE);
            imgs.setVisibility(View.VISIBLE);
            communityDetailImgsAdapter.notifyDataSetChanged();
        }
        // The author sees no follow button on their own post.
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

        // An empty address hides the whole group, so there is nothing to tap for the map.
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

        // The local mirrors are reset from the server on every load, replacing any optimistic
        // flips. Integer.valueOf throws on a zan value that is not a whole number.
        follow = result.getData().getFollow();
        ifzan = result.getData().getIfzan();
        zan_nums = Integer.valueOf(result.getData().getZan());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mention branch tests resultCode 18, not the request code, so it depends on
        // ContactActivity finishing with result code 18. The name and a space are inserted at the
        // caret, after the typed @, and position records the index of that @. Example: "hi @" with
        // the caret at 4 becomes "hi @Tom ", and position becomes "3".
        if (resultCode == 18) {
            AtName = data.getStringExtra("user_name");
            int selectionStart = et_comment.getSelectionStart();
            et_comment.getText().insert(selectionStart, AtName + " ");
            sendCommentBean.setAt_uid(data.getStringExtra("at_uid"));
            sendCommentBean.setPosition(selectionStart - 1 + "");

        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The picked picture is previewed in group3 and uploaded on send.
            imagePaths.clear();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // The compressed file is preferred when the library made one.
                imagePaths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
            }
            group3.setVisibility(View.VISIBLE);
            Glide.with(this).load(imagePaths.get(0)).into(pinglun_img);
        }
    }

    private void SendComment() {
        // Posts the draft. The success path calls initData, so the new comment appears only once
        // the reload answers.
        Okhttp3Utils.SendComment(sendCommentBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload dialog exists only if a picture was ever sent, so it is
                        // null-checked.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CommunityDetailActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                try {
                    sendCommentResult = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (sendCommentResult != null) {
                    if (sendCommentResult.getCode().equals("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing()) {
                                        circleProgressBar.setProgress(100);
                                    }
                                    progressDialog.dismiss();
                                }
                                // The reply, mention and image fields go back to empty, so the
                                // next send starts as a plain comment on the post.
                                sendCommentBean.setPid("");
                                sendCommentBean.setAt_uid("");
                                sendCommentBean.setImg("");
                                sendCommentBean.setContent("");
                                sendCommentBean.setPosition(null);
                                AtName = "";
                                et_comment.setText("");
                                imagePaths.clear();
                                group3.setVisibility(View.GONE);
                                et_comment.clearFocus();

                                initData();
                            }
                        });

                    } else if (sendCommentResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both the BaseActivity loading dialog and the upload dialog are
                                // closed, because either may be open.
                                dismissProgressDialog();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(CommunityDetailActivity.this, sendCommentResult.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An unparseable answer drops only the reply target; the typed text
                            // and the picked picture stay.
                            sendCommentBean.setPid("");
                            dismissProgressDialog();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(CommunityDetailActivity.this, "暂不支持", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    public void deleteDynamic() {
        // Deletes the post; a network failure is ignored.
        Okhttp3Utils.DeleteDynamic(result.getData().getDynamic_id(), AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                // This local result shadows the field, so the "-1" branch shows this response's
                // message.
                BaseResult result = JsonUtils.EditResult(s);

                if (result != null) {

                    if (result.getCode().equals("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posts a CommunityUpdate for any EventBus subscriber, then
                                // finishes, since the post no longer exists.
                                EventBus.getDefault().post(new CommunityUpdate());
                                finish();
                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CommunityDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }

            }
        });
    }


    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // After a share is reported as successful, sign sends a request with the fixed
            // argument "6"; its answer is read and discarded.
            sign();

            Toast.makeText(CommunityDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(CommunityDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommunityDetailActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }


    };

    private void share(SHARE_MEDIA type) {
        UMImage thumb = new UMImage(this, R.mipmap.share_logo);
        // The shared link points to a web page for this post, identified by the did query
        // parameter. Title and description are fixed, and the thumbnail is the app's share logo.
        UMWeb web = new UMWeb("http://app.circle-share.example/web/dynamicDetails.html" + "?did=" + result.getData().getDynamic_id());
        web.setTitle("QUER圈圈儿");
        web.setThumb(thumb);
        web.setDescription("QUER圈圈儿");
        new ShareAction(this).withMedia(web)
                .setPlatform(type)
                .setCallback(shareListener).share();

    }

    private void GuanZhu(String id) {
        // Shows the BaseActivity loading dialog, which codes "1" and "-1" close along with the
        // server's message. On a network failure, the button reverts to unfollowed. guanzhuresult
        // is shared with QuGuan.
        showProgressDialog(this);
        Okhttp3Utils.Guanzhu(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server did not answer, so the button goes back.
                        guanzhu.setText("关注");
                        follow = "0";
                        guanzhu.setBackground(getResources().getDrawable(R.drawable.mygrade_button_quwancheng));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();


                try {
                    guanzhuresult = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            }
        });

    }

    private void QuGuan(String id) {
        // Mirror of GuanZhu for unfollowing; on a network failure, the button returns to followed.
        showProgressDialog(this);
        Okhttp3Utils.QuGuan(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), id).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server did not answer, so the button goes back.
                        guanzhu.setText("已关注");
                        follow = "1";
                        guanzhu.setBackground(getResources().getDrawable(R.drawable.yiguanzhu_style));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();


                try {
                    guanzhuresult = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (guanzhuresult != null) {
                    if (guanzhuresult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (guanzhuresult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, guanzhuresult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void Zan(String id) {
        // Toggles the like on the post. Only the id is sent, not the direction. A network failure
        // and code "1" change nothing here; code "-1" shows the server's message.
        Okhttp3Utils.DoZan(id, AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                BaseResult result = JsonUtils.EditResult(s);
                if (result != null) {

                    if (result.getCode().equals("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CommunityDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }


            }
        });
    }

    /**
     * Bottom sheet offering two map apps and a cancel button, built anew on each call.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_map, null);
        //初始化控件
        inflate.findViewById(R.id.baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Coordinates are parsed at tap time and passed, with the address, to MapUtils for
                // the chosen map app.
                MapUtils.checkBaiduMap(CommunityDetailActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        inflate.findViewById(R.id.gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MapUtils.checkGaodeMap(CommunityDetailActivity.this, Double.parseDouble(result.getData().getLatitude()), Double.parseDouble(result.getData().getLongitude()), result.getData().getDynamic_address());
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        if (dialogWindow == null) {
            // Without a window, the sheet is built but never shown.
            return;
        }
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void ZanComment(String cid) {
        // Toggles the like on one comment by its cid; the row was already updated locally. A
        // network failure is ignored, and code "-1" shows the server's message.
        Okhttp3Utils.ZanComment(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                BaseResult result = JsonUtils.EditResult(s);
                if (result != null) {

                    if (result.getCode().equals("1")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });

                    } else if (result.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(CommunityDetailActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        });
                    }
                }


            }
        });
    }

    private void sign() {
        Okhttp3Utils.Sign(AppSharePreferenceUtils.getObject(this, "USER_INFO", UserBean.class).getToken(), "6").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read so the response is consumed; nothing is parsed.
                response.body().string();


            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // On each press, if isShouldHideInput says the touch calls for it, the focused view's
        // keyboard is hidden and editText loses focus. The event then goes through normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    hideKeyBoard(v);


                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Built once and reused. It opens only once report_list_result is loaded, and its data list
     * is handed to the adapter when the dialog is built.
     */
    private void showJuBaoDialog() {
        if (report_list_result == null) {
            return;
        }
        if (jubaodialog == null) {
            jubaodialog = new Dialog(this, R.style.ActionSheetDialogStyle);

            reportAdapter = new ReportAdapter(R.layout.item_report, report_list_result.getData());

            //填充对话框的布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
            //初始化控件
            recyclerReport = inflate.findViewById(R.id.recycle);

            reportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    jubaodialog.dismiss();
                    // The report carries type "2", the chosen reason's text, the post author's uid
                    // as the reportee and the post id as rid.
                    ReportBean reportBean = new ReportBean();
                    reportBean.setToken(AppSharePreferenceUtils.getObject(CommunityDetailActivity.this, "USER_INFO", UserBean.class).getToken());
                    reportBean.setType("2");
                    reportBean.setReason(report_list_result.getData().get(position).getReport_set_name());
                    reportBean.setReportee_uid(result.getData().getDynamic_uid());
                    reportBean.setRid(result.getData().getDynamic_id());
                    JuBao(reportBean);

                }
            });
            inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jubaodialog.dismiss();
                }
            });


            recyclerReport.setLayoutManager(new LinearLayoutManager(this));
            recyclerReport.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            recyclerReport.setAdapter(reportAdapter);


            //将布局设置给Dialog
            jubaodialog.setContentView(inflate);
            //获取当前Activity所在的窗体
            Window dialogWindow = jubaodialog.getWindow();
            //设置Dialog从窗体底部弹出
            if (dialogWindow == null) {
                // Without a window, the dialog is kept but never shown here, and later calls only
                // call show on it.
                return;
            }
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            jubaodialog.setCanceledOnTouchOutside(true);

            jubaodialog.show();
        } else {
            jubaodialog.show();
        }
    }

    private void uploadImage() {
        // The no-argument overload opens the upload dialog, not the BaseActivity one.
        showProgressDialog();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each path gets a form part named image, with a numbered .png filename.
        for (int i = 0; i < imagePaths.size(); i++) {
            multipartBodyBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"image\"; filename=\"" + i + ".png\""),
                    RequestBody.create(MEDIA_TYPE_PNG, new File(imagePaths.get(0))));
        }
        // ExMultipartBody wraps the form and reports progress through onProgress(total, current).
        // The UI change is posted with runOnUiThread.
        RequestBody requestBody = new ExMultipartBody(multipartBodyBuilder.build(), new UploadProgressListener() {

            @Override
            public void onProgress(final long total, final long current) {


                if (progressDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // current/total is rounded to three decimals, scaled by 100 and
                            // truncated. Example: 512 of 1024 gives 0.5, so 50; 1023 of 1024 gives
                            // 0.999, so 99. Values above 97 are not shown, so the bar stays at 97
                            // or below until the server answers. It then shows 99 when the path
                            // returns and 100 when the comment is saved.
                            int currentProgress = (int) (new BigDecimal((double) current / (double) total).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
                            if (currentProgress <= 97) {
                                circleProgressBar.setProgress(currentProgress);
                                // total / size is long division before widening to double.
                                // Example: with one picture of 1000 bytes, perImage is 1000, and
                                // at 500 bytes index is 0, so the label reads 0/1 until the upload
                                // ends.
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
        // A fresh OkHttpClient is built for this upload instead of going through Okhttp3Utils.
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
                        Toast.makeText(CommunityDetailActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // Only a successful HTTP status is read. Any other status closes the upload dialog
                // and says the network failed.
                if (response.isSuccessful()) {
                    String s = response.body().string();
                    Log.e("ReleasePic", s);
                    try {
                        pictureresult = JsonUtils.PicturesResult(s);
                    } catch (Exception e) {

                    }
                    if (pictureresult != null) {


                        if (pictureresult.getCode().equals("1")) {
                            // The returned path goes into the draft before SendComment, which
                            // posts it with the comment.
                            sendCommentBean.setImg(pictureresult.getData());
                            //既然已经返回图片了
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
                                    Toast.makeText(CommunityDetailActivity.this, "登陆过期，请重新登录", Toast.LENGTH_LONG).show();
                                    ActManager.getAppManager().finishAllActivity();
                                    AppSharePreferenceUtils.remove(CommunityDetailActivity.this, "USER_INFO");
                                    startActivity(new Intent(CommunityDetailActivity.this, LoginTelActivity.class));
                                }
                            });


                        } else {

                            // Any other code closes the upload dialog and shows the server's
                            // message; the draft and picture stay for another try.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(CommunityDetailActivity.this, pictureresult.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                } else {
                    // The body of a failed response is closed so its connection is released.
                    response.close();
                    // An error status fails the upload as a lost connection does.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }

            }
        });
    }

    /**
     * The upload dialog, separate from BaseActivity's showProgressDialog(Context). It is not
     * cancellable and stays up until the comment is sent or refused, or the upload fails.
     * circleProgressBar and states exist only after the first call here.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

            //填充对话框的布局
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
            //初始化控件
            circleProgressBar = inflate.findViewById(R.id.progressBar3);
            states = inflate.findViewById(R.id.states);
            //将布局设置给Dialog
            progressDialog.setContentView(inflate);
            //获取当前Activity所在的窗体
            Window dialogWindow = progressDialog.getWindow();
            //设置Dialog在窗体中央显示
            if (dialogWindow == null) {
                // Without a window, the dialog is kept but not shown, and later calls only call
                // show on it.
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            // Back cannot dismiss it; the send and upload callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    private void initReportList() {
        // Fetches the report reasons once per screen. A failed or unparseable answer leaves
        // report_list_result null, and the report entry then does nothing.
        Okhttp3Utils.GetReportList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                try {
                    report_list_result = JsonUtils.ReportList(s);
                } catch (Exception e) {

                }
                // Whatever code it carries, a parsed answer stays stored and enables the report
                // dialog; the posted runnables are empty.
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

    private void JuBao(ReportBean bean) {
        // Sends the report behind the BaseActivity loading dialog, which codes "1" and "-1" close
        // along with the server's message.
        showProgressDialog(this);
        Okhttp3Utils.Report(bean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage("网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();


                try {
                    reportResult = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (reportResult != null) {
                    if (reportResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (reportResult.getCode().equals("-1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(CommunityDetailActivity.this, reportResult.getMsg(), Toast.LENGTH_LONG).show();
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    public void DeleteComment(String cid) {
        // Deletes a top-level comment by its cid. The long-press handler stored the row index in
        // deleteposition beforehand.
        Okhttp3Utils.DeleteComment(AppSharePreferenceUtils.getObject(CommunityDetailActivity.this, "USER_INFO", UserBean.class).getToken(), cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                Log.e("删除评论", s);
                BaseResult<List<String>> result = null;
                try {
                    result = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (result != null) {
                    // On code "1", the row at deleteposition leaves both the adapter and
                    // commentsList. Other codes do nothing visible, and an unparseable answer
                    // shows a failure toast.
                    if (result.getCode().equals("1")) {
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
                            ToastUtil.shortToast(CommunityDetailActivity.this, "删除失败");
                        }
                    });
                }

            }
        });

    }

    public void DeleteHufuComment(String cid) {
        // Deletes a reply through the same DeleteComment request used for comments, with the
        // indices set by the delete listener.
        Okhttp3Utils.DeleteComment(AppSharePreferenceUtils.getObject(CommunityDetailActivity.this, "USER_INFO", UserBean.class).getToken(), cid).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                Log.e("删除回复", s);
                try {
                    deleteReplyResult = JsonUtils.EditResult(s);
                } catch (Exception e) {

                }
                if (deleteReplyResult != null) {
                    if (deleteReplyResult.getCode().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("外面位置", deleteposition + "");
                                Log.e("里面位置", deletechildposition + "");

                                // The parent row is refreshed, the adapter's commentChildAdapter
                                // is told that the reply at deletechildposition is gone, and the
                                // reply leaves the parent's reply list.
                                commentAdapter.notifyItemChanged(deleteposition);
                                commentAdapter.commentChildAdapter.notifyItemRemoved(deletechildposition);
                                commentsList.get(deleteposition).getReplyList().remove(deletechildposition);
                            }
                        });
                    } else {
                        // Any code other than "1" shows the server's message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(CommunityDetailActivity.this, deleteReplyResult.getMsg());
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CommunityDetailActivity.this, "删除失败");
                        }
                    });
                }

            }
        });

    }
}
