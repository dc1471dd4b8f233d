/*
 * Phone-binding entry screen: it takes a phone number and, unless the field is empty, opens
 * LoginCodeActivity with the number as "phone" and this screen's fixed "from" value.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydalix.quercircle.R;

public class BindNumActivity extends BaseActivity {
    private EditText phone_num;
    private ImageView to_next;
    /**
     * Fixed tag "2" sent as the "from" extra to the code screen.
     */
    private String from="2";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindnum);
        phone_num=findViewById(R.id.phone_num);
        to_next=findViewById(R.id.to_next);
        to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone_number=phone_num.getText().toString();
                // Only an empty field is rejected. Whitespace and the number's format are not
                // checked here.
                if (phone_number.equals("")||phone_number.isEmpty()){
                    Toast.makeText(BindNumActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(BindNumActivity.this,LoginCodeActivity.class);
                    intent.putExtra("phone", phone_number);
                    intent.putExtra("from",from);
                    startActivity(intent);
                }
            }
        });
    }
}
