/*
 * Screen with a back arrow and a search box. All work happens in the two click listeners set in
 * onCreate, and no state is kept beyond the views.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydalix.quercircle.R;
import com.sydalix.quercircle.Util.ToastUtil;

/**
 * 添加好友: takes a keyword and opens SearchPeopleResultActivity with it as the "key" extra.
 */
public class AddContactActivity extends BaseActivity {

    private ImageView back;
    private EditText search_edit;
    private Button search_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_edit = findViewById(R.id.search_edit);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected; for example "  abc " is sent as "abc".
                String key = search_edit.getText().toString().trim();
                if (key.equals("")) {
                    ToastUtil.shortToast(AddContactActivity.this, "请输入搜索内容");
                    return;
                }
                // This screen is not finished, so it stays underneath the results screen and back
                // returns to it.
                Intent intent = new Intent(AddContactActivity.this, SearchPeopleResultActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
            }
        });
    }
}
