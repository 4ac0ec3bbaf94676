/*
 * Phone-credit withdrawal screen where the user picks one of four fixed amounts: 30, 50, 100 or
 * 300. Each press puts one fixed selected-label string on the pressed button and restores the
 * other three to their amount labels, so only the last pressed button carries that string. The
 * matching amount, with a fixed suffix, is written into tv_paymoney for display.
 */
package com.app.hongbaoyibai.activity.tixian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.app.hongbaoyibai.R;

/**
 *   提现到话费
 */
public class TiXianPhonePayActivity extends Activity implements View.OnClickListener{

    private EditText et_phonenum;
    private TextView tv_thirty;
    private TextView tv_fifty;
    private TextView tv_onehundred;
    private TextView tv_threehundred;
    private TextView tv_paymoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws when the window feature is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tixian_phonepay_activity);
        initView();
    }

    private void initView() {

        et_phonenum= (EditText) findViewById(R.id.et_phonenum);

        tv_thirty= (TextView) findViewById(R.id.tv_thirty);
        tv_fifty= (TextView) findViewById(R.id.tv_fifty);
        tv_onehundred= (TextView) findViewById(R.id.tv_onehundred);
        tv_threehundred= (TextView) findViewById(R.id.tv_threehundred);
        tv_paymoney= (TextView) findViewById(R.id.tv_paymoney);
        tv_thirty.setOnClickListener(this);
        tv_fifty.setOnClickListener(this);
        tv_onehundred.setOnClickListener(this);
        // tv_paymoney gets no listener; it only shows the current choice.
        tv_threehundred.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four cases differ only in which button gets the selected label and which amount goes
        // to tv_paymoney. For example, pressing tv_fifty sets tv_paymoney to 50 plus the suffix
        // and resets 30, 100 and 300.
        switch (v.getId()){
            // Every case uses the same literal for the pressed button, so the labels stay
            // consistent only if they are edited together.
            case R.id.tv_onehundred:
                tv_onehundred.setText("\ufffd\ufffd\u0461\ufffd\ufffd");
                tv_paymoney.setText("100\u052a");
                tv_thirty.setText("30\u052a");
                tv_fifty.setText("50\u052a");
                tv_threehundred.setText("300\u052a");
                break;
            case R.id.tv_thirty:
                tv_thirty.setText("\ufffd\ufffd\u0461\ufffd\ufffd");
                tv_paymoney.setText("30\u052a");
                tv_fifty.setText("50\u052a");
                tv_onehundred.setText("100\u052a");
                tv_threehundred.setText("300\u052a");
                break;
            case R.id.tv_fifty:
                tv_fifty.setText("\ufffd\ufffd\u0461\ufffd\ufffd");
                tv_paymoney.setText("50\u052a");
                tv_thirty.setText("30\u052a");
                tv_onehundred.setText("100\u052a");
                tv_threehundred.setText("300\u052a");
                break;
            case R.id.tv_threehundred:
                tv_threehundred.setText("\ufffd\ufffd\u0461\ufffd\ufffd");
                tv_thirty.setText("30\u052a");
                tv_fifty.setText("50\u052a");
                tv_onehundred.setText("100\u052a");
                tv_paymoney.setText("300\u052a");
                break;
        }
    }
}
