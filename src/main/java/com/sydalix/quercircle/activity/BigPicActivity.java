/*
 * Full-screen image pager: it reads a list of image strings and a starting index from the
 * launching intent and shows them through MyViewPagerAdapter. A long press on a page opens a
 * dialog that offers to save the pressed image with SaveImageUtils. The status bar is made
 * transparent and content is laid out behind it.
 */
package com.sydalix.quercircle.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.SaveImageUtils;
import com.sydalix.quercircle.adapter.MyViewPagerAdapter;
import com.sydalix.quercircle.listener.OnLongClickListener;

import java.util.List;

/**
 * 大图显示界面
 */
public class BigPicActivity extends AppCompatActivity {

    private ViewPager imgs_viewpager;
    private List<String> imgs;
    private int position;
    private String url;
    private Dialog dialog;
    /**
     * Updated on every long press, so that the dialog's save button, created once, acts on the
     * latest pressed view.
     */
    private View longClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plusimageview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the images draw under the transparent status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The index defaults to 0 when the extra is absent.
        position=getIntent().getIntExtra("position",0);
        imgs= getIntent().getStringArrayListExtra("imgs");
        imgs_viewpager=findViewById(R.id.imgs_viewpager);
        // Keeps two pages loaded on each side of the current one.
        imgs_viewpager.setOffscreenPageLimit(2);
        MyViewPagerAdapter myViewPagerAdapter=new MyViewPagerAdapter(imgs,this);
        myViewPagerAdapter.setLongClick(new OnLongClickListener() {
            @Override
            public void OnLongClick(View v) {
                showDialog(v);
            }
        });
        imgs_viewpager.setAdapter(myViewPagerAdapter);
        // Called after setAdapter, because the pager has no pages to select before an adapter is
        // set.
        imgs_viewpager.setCurrentItem(position);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void showDialog(final View view){
        // The dialog is built once, and later long presses only show it again. It saves the image
        // pressed last.
        longClickView=view;
        if(dialog==null){
            dialog=new Dialog(this,R.style.ActionSheetDialogStyle);
            //填充对话框的布局
            View inflate= LayoutInflater.from(this).inflate(R.layout.dialog_save,null);
            inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    dialog.dismiss();
                    // The save uses the field rather than this listener's view argument, which is
                    // the button that was clicked.
                    SaveImageUtils.saveFile(longClickView,BigPicActivity.this);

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
            //获取对话框的窗体
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null){
                return;
            }
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = getResources().getDisplayMetrics();
            //设置窗口大小
            lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            //点击Dialog外部消失
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }else {
            dialog.show();
        }

    }
}
