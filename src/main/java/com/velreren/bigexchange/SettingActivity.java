/*
 * Builds the settings screen. It shows the device serial number and the app version name, and
 * offers six radio buttons for the serial-port protocol type. The button matching the saved
 * "ProtocolType" is checked when the screen opens, and each new choice is saved at once as a value
 * from 0 to 5. App reads that value only when the process starts, so a new choice applies after a
 * restart. The back button closes this screen and the exit button shuts the app through
 * AppManager.
 */
package com.velreren.bigexchange;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velreren.bigexchange.base.BaseAppCompatActivity;
import com.velreren.bigexchange.utils.PreferencesUtil;
import com.velreren.bigexchange.utils.Util;

public class SettingActivity extends BaseAppCompatActivity {

    @BindView(R.id.iBtn)
    ImageButton iBtn;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMac)
    TextView tvMac;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.rb4)
    RadioButton rb4;
    @BindView(R.id.rb5)
    RadioButton rb5;
    @BindView(R.id.rb6)
    RadioButton rb6;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        tvTitle.setText("设置");
        iBtn.setVisibility(View.VISIBLE);
        tvMac.setText(Util.getDeviceSN(this));
        Log.e("mac", "mac:" + Util.getDeviceSN(this));
        tvVersionName.setText(Util.getLocalVersionName(this));
        // A stored value outside 0–5 leaves every button unchecked.
        int flag = (int) PreferencesUtil.getInstance().getParam("ProtocolType", 0);
        if (flag == 0) {
            rb1.setChecked(true);
        } else if (flag == 1) {
            rb2.setChecked(true);
        } else if (flag == 2) {
            rb3.setChecked(true);
        } else if (flag == 3) {
            rb4.setChecked(true);
        } else if (flag == 4) {
            rb5.setChecked(true);
        } else if (flag == 5) {
            rb6.setChecked(true);
        }

        // The listener is attached only after the initial button has been checked, so showing the
        // saved value does not trigger a save. Button rbN stores N−1; for example, rb3 stores 2,
        // for which App opens only the control and card ports.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 0);
                } else if (checkedId == R.id.rb2) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 1);
                } else if (checkedId == R.id.rb3) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 2);
                } else if (checkedId == R.id.rb4) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 3);
                } else if (checkedId == R.id.rb5) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 4);
                } else if (checkedId == R.id.rb6) {
                    PreferencesUtil.getInstance().saveParam("ProtocolType", 5);
                }

            }
        });
    }

    @OnClick({R.id.iBtn, R.id.btnExitApp})
    public void onClick(View view) {
        // The back button finishes the current activity through AppManager, while btnExitApp hands
        // this activity to AppManager's exit routine.
        switch (view.getId()) {
            case R.id.iBtn:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.btnExitApp:
                AppManager.getAppManager().AppExit(this);
                break;
        }
    }
}
