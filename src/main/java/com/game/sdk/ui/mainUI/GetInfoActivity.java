/*
 * A test screen that packs six text fields into a RoleInfo and submits it through
 * GameSDKApi.getRoleInfo with a type number from 1 to 5, chosen by which of five buttons was
 * tapped. Each click clears the status TextView and writes the parameters being sent. The TextView
 * is kept in a static field so the static setInfo methods can add results below that text from
 * outside an instance. RoleListener only logs the SDK's success or error reply.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 提交角色信息
 */
public class GetInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Tag passed to LogUtil by RoleListener.
     */
    private static final String TAG = "-----GetInfoActivity-----";
    private Activity instance;

    private EditText role_name;
    private EditText level;
    private EditText service_id;
    private EditText service_name;
    private EditText vip;
    private EditText roleid;
    /**
     * Static so setInfo can reach it without an instance. It stays null until initView runs, and
     * setInfo checks for that.
     */
    private static TextView text;

    private Button one, two, three, four, five;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        instance = this;
        initView();
    }

    /**
     * Views are looked up by resource name through MResource. All five buttons share this activity
     * as their click listener.
     */
    private void initView() {

        one = findViewById(MResource.getIdentifier(instance, "id", "one"));
        two = findViewById(MResource.getIdentifier(instance, "id", "two"));
        three = findViewById(MResource.getIdentifier(instance, "id", "three"));
        four = findViewById(MResource.getIdentifier(instance, "id", "four"));
        five = findViewById(MResource.getIdentifier(instance, "id", "five"));

        role_name = findViewById(MResource.getIdentifier(instance, "id", "role_name"));
        level = findViewById(MResource.getIdentifier(instance, "id", "level"));
        service_id = findViewById(MResource.getIdentifier(instance, "id", "service_id"));
        service_name = findViewById(MResource.getIdentifier(instance, "id", "service_name"));
        vip = findViewById(MResource.getIdentifier(instance, "id", "vip"));
        roleid = findViewById(MResource.getIdentifier(instance, "id", "roleid"));
        text = findViewById(MResource.getIdentifier(instance, "id", "info"));

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cleared first so output from an earlier click does not pile up.
        text.setText("");
        // Built fresh on every click from the current field text, so an empty field is sent as an
        // empty string.
        RoleInfo roleinfo = new RoleInfo();
        roleinfo.setRoleName(role_name.getText().toString());
        roleinfo.setRoleVIP(vip.getText().toString());
        roleinfo.setRoleLevel(level.getText().toString());
        roleinfo.setServerID(service_id.getText().toString());
        roleinfo.setServerName(service_name.getText().toString());
        roleinfo.setRoleID(roleid.getText().toString());
        // Once this text is non-empty, setInfo can add the reply below it.
        text.setText("传递参数 = \n" + roleinfo.toString());
        //获取角色信息
        if (one != null) {
            // Only the branch whose button id matches the clicked view runs. Its position, from 1
            // for one to 5 for five, is the third argument, and each call gets its own
            // RoleListener.
            if (one.getId() == v.getId()) {
                GameSDKApi.getInstance(instance).getRoleInfo(this, roleinfo, 1, new RoleListener());
            }
        }

        if (two != null) {
            if (two.getId() == v.getId()) {
                GameSDKApi.getInstance(instance).getRoleInfo(this, roleinfo, 2, new RoleListener());
            }
        }

        if (three != null) {
            if (three.getId() == v.getId()) {
                GameSDKApi.getInstance(instance).getRoleInfo(this, roleinfo, 3, new RoleListener());
            }
        }

        if (four != null) {
            if (four.getId() == v.getId()) {
                GameSDKApi.getInstance(instance).getRoleInfo(this, roleinfo, 4, new RoleListener());
            }
        }

        if (five != null) {
            if (five.getId() == v.getId()) {
                GameSDKApi.getInstance(instance).getRoleInfo(this, roleinfo, 5, new RoleListener());
            }
        }
    }

    /**
     * Adds a "返回结果 =" header and the result's text below the current text. If the view is empty,
     * it is set to empty again and the result does not show, so results only appear after onClick
     * has filled the view.
     */
    public static void setInfo(RoleResult roleresult) {
        if (text == null) {
            return;
        }
        String old = "";
        if (TextUtils.isEmpty(text.getText().toString())) {
            old = "";
        } else {
            old = text.getText().toString() + "\n返回结果 = \n" + roleresult.toString();
        }

        text.setText(old);
    }

    /**
     * Same rule as the RoleResult overload: the string is added on a new line only when the view
     * already has text.
     */
    public static void setInfo(String str) {
        if (text == null) {
            return;
        }
        String old = "";
        if (TextUtils.isEmpty(text.getText().toString())) {
            old = "";
        } else {
            old = text.getText().toString() + "\n" + str;
        }

        text.setText(old);
    }

    /**
     * Inner class that writes the reply to the log under TAG and does not touch the status
     * TextView.
     */
    public class RoleListener implements onRoleListener {

        @Override
        public void onSuccess(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息成功" + rolecallBack.toString());
        }

        @Override
        public void onError(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d("提交用户信息失败" + rolecallBack.toString());
        }
    }

}
