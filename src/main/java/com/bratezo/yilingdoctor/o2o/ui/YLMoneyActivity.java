/*
 * Shows a reward screen with GlobalTools.ylMoney cut to a whole number, e.g. 3.7 shows 3. A tap on
 * the container closes it. When the amount is zero or less, finish() is called at once, but
 * onCreate still goes on to set the click listener.
 */
package com.bratezo.yilingdoctor.o2o.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.base.MyApplication;
import com.bratezo.yilingdoctor.base.MyBaseActivity;
import com.bratezo.yilingdoctor.tools.GlobalTools;

public class YLMoneyActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ylmoney);

        MyApplication.getInstance().addActivity(this);

        TextView mText_number = (TextView) findViewById(R.id.number_ylmoney);
        RelativeLayout container_ylmoney = (RelativeLayout) findViewById(R.id.container_ylmoney);

        if (GlobalTools.ylMoney > 0) {
            mText_number.setText("恭喜您获得" + (int) GlobalTools.ylMoney + "个一龄币");
        } else {
            close();
        }

        container_ylmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        finish();
    }
}
