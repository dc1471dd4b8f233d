/*
 * A screen with a back button that closes it and a start button that opens
 * ShopCertificationActivity.
 */
package com.sydalix.quercircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sydalix.quercircle.R;

@SuppressWarnings("ALL")
public class CertificationActivity extends BaseActivity {

    private ImageView goback;
    private Button start_certification;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        goback = this.findViewById(R.id.goback);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_certification = this.findViewById(R.id.start_certification);
        start_certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop screen is started on top of this one, so going back from it returns
                // here.
                Intent intent = new Intent(CertificationActivity.this, ShopCertificationActivity.class);
                startActivity(intent);
            }
        });
    }
}
