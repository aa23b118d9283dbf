/*
 * Lets a user reset a password by entering a user name, a new password and its confirmation, then
 * sending them to the SDK's resetPassword call. Theme setup runs from initView, and listeners are
 * attached in addEvent. Taps on the back text, the clear icons, the eye toggles and the confirm
 * button all land in onClick. resetPwd checks the three trimmed fields and starts the request only
 * when every check passes. Both SDK outcomes are forwarded through sendMessage under
 * ResetPasswordByPhone, and callback closes the screen only when that funId arrives with error
 * code zero.
 */
package com.ixralin.cust.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.base.LibNewActivity;
import com.ixralin.std.config.Common;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.listener.EditChangedListener;
import com.ixralin.std.listener.EditFocusChangeListener;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.CheckTools;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 重置密码
 */
public class ResetPwdActivity extends LibNewActivity {

    @ViewInject(id = R.id.head_layout)
    private RelativeLayout head_layout;

    @ViewInject(id = R.id.head_line)
    private View head_line;

    /**
     * Fields whose ViewInject carries click = "onClick" have their taps routed to onClick below;
     * the other fields are only bound to their views.
     */
    @ViewInject(click = "onClick", id = R.id.left_text)
    private TextView left_text;
    @ViewInject(id = R.id.title_text)
    private TextView title_text;
    @ViewInject(id = R.id.right_text)
    private TextView right_text;

    @ViewInject(id = R.id.title_layout)
    private LinearLayout title_layout;

    @ViewInject(id = R.id.username_layout)
    private RelativeLayout username_layout;
    @ViewInject(id = R.id.username_edit)
    private EditText username_edit;
    @ViewInject(click = "onClick", id = R.id.username_del_img)
    private ImageView username_del_img;

    @ViewInject(id = R.id.pwd_layout)
    private RelativeLayout pwd_layout;
    @ViewInject(id = R.id.pwd_edit)
    private EditText pwd_edit;
    @ViewInject(click = "onClick", id = R.id.pwd_del_img)
    private ImageView pwd_del_img;
    @ViewInject(id = R.id.visible_pwd_img)
    private ImageView visible_pwd_img;
    @ViewInject(click = "onClick", id = R.id.visible_pwd_layout)
    private RelativeLayout visible_pwd_layout;


    @ViewInject(id = R.id.again_pwd_layout)
    private RelativeLayout again_pwd_layout;
    @ViewInject(id = R.id.again_pwd_edit)
    private EditText again_pwd_edit;
    @ViewInject(click = "onClick", id = R.id.again_pwd_del_img)
    private ImageView again_pwd_del_img;
    @ViewInject(id = R.id.visible_again_pwd_img)
    private ImageView visible_again_pwd_img;
    @ViewInject(click = "onClick", id = R.id.visible_again_pwd_layout)
    private RelativeLayout visible_again_pwd_layout;

    @ViewInject(click = "onClick", id = R.id.sure_button)
    private Button sure_button;

    @Override
    public int getContentViewId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        init();
        setView();
    }

    private void init() {
        // 头部
        if (theme.getNavigationbar().endsWith("png")) {
            SkinUtil.changeSkin(this, title_layout, 1, R.drawable.default_logo, theme.getNavigationbar());
        } else {
            title_layout.setBackgroundColor(StringUtils
                    .transfer(theme.getNavigationbar()));
        }

        // 显示密码
        SkinUtil.changeSkin(this, visible_pwd_img, 1,
                R.drawable.register_password_eyes_normal, theme.getCommon()
                        .getCommonpasswordeyesnormal());
        SkinUtil.changeSkin(this, visible_again_pwd_img, 1,
                R.drawable.register_password_eyes_normal, theme.getCommon()
                        .getCommonpasswordeyesnormal());


        // The three input frames and the confirm button take their backgrounds from the theme,
        // with the built-in drawables passed alongside the theme value.
        SkinUtil.changeSkin(this, username_layout, 1,
                R.drawable.default_login_input_background, theme.getCommon()
                        .getCommoninputframebg());
        SkinUtil.changeSkin(this, pwd_layout, 1,
                R.drawable.default_login_input_background, theme.getCommon()
                        .getCommoninputframebg());
        SkinUtil.changeSkin(this, again_pwd_layout, 1,
                R.drawable.default_login_input_background, theme.getCommon()
                        .getCommoninputframebg());

        SkinUtil.changeSkin(this, sure_button, 1,
                R.drawable.default_login_button_bg, theme.getCommon()
                        .getCommonbutton());
    }

    private void setView() {
        title_text.setText(R.string.reset);
        // The button text colour is parsed from the theme string by the same StringUtils.transfer
        // used for the title bar colour.
        sure_button.setTextColor(StringUtils.transfer(theme.getCommon().getCommonbuttoncolor()));

        // Moves each caret to the end of any text already in the field; an empty field puts it at
        // position 0.
        username_edit.setSelection(username_edit.getText().length());
        pwd_edit.setSelection(pwd_edit.getText().length());
        again_pwd_edit.setSelection(again_pwd_edit.getText().length());
    }

    @Override
    public void addEvent() {
        // Each field is paired with its own clear icon in both a text watcher and a focus
        // listener; a tap on that icon is handled in onClick, which empties only that field.
        username_edit.addTextChangedListener(new EditChangedListener(username_edit, username_del_img));
        pwd_edit.addTextChangedListener(new EditChangedListener(pwd_edit, pwd_del_img));
        again_pwd_edit.addTextChangedListener(new EditChangedListener(again_pwd_edit, again_pwd_del_img));

        username_edit.setOnFocusChangeListener(new EditFocusChangeListener(username_edit, username_del_img));
        pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(pwd_edit, pwd_del_img));
        again_pwd_edit.setOnFocusChangeListener(new EditFocusChangeListener(again_pwd_edit, again_pwd_del_img));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.left_text:
                finish();
                break;

            case R.id.visible_pwd_layout:
                setEditInputType(pwd_edit, visible_pwd_img);
                break;


            case R.id.username_del_img:
                username_edit.setText("");
                break;

            case R.id.pwd_del_img:
                pwd_edit.setText("");
                break;

            case R.id.visible_again_pwd_layout:
                setEditInputType(again_pwd_edit, visible_again_pwd_img);
                break;

            case R.id.again_pwd_del_img:
                again_pwd_edit.setText("");
                break;

            case R.id.sure_button:
                resetPwd();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        // All three values are trimmed, so leading and trailing spaces are dropped both for the
        // checks and for the request; "  abc1 " is sent as "abc1".
        String userName = username_edit.getText().toString().trim();
        String password = pwd_edit.getText().toString().trim();
        String confirm_password = again_pwd_edit.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is shown: empty user name, empty
        // new password, empty confirmation, password format per CheckTools.isPassword, then
        // equality of the two passwords.
        if ("".equals(userName)) {
            showMsg(getString(R.string.the_user_name_cannot_be_empty));
        } else if ("".equals(password)) {
            showMsg(getString(R.string.new_password_can_not_be_empty));
        } else if ("".equals(confirm_password)) {
            showMsg(getString(R.string.confirm_password_can_not_be_empty));
        } else if (!CheckTools.isPassword(password)) {
            showMsg(getString(R.string.validate_err_password));
        } else if (!password.equals(confirm_password)) {
            showMsg(getString(R.string.validate_null_confirm_password));
        } else {
            // Success and failure both post ResetPasswordByPhone with the SDK error code; only
            // success also passes its result object.
            showProgressDialog("正在重置密码");
            sdk.resetPassword(userName, password, new ResponseMethod<Object>() {
                @Override
                public void success(int errCode, Object object) {
                    sendMessage(Common.ResetPasswordByPhone, errCode, object);
                }

                @Override
                public void failure(int errCode) {
                    sendMessage(Common.ResetPasswordByPhone, errCode, null);
                }
            });
        }
    }

    /**
     * 设置密码显示是否可见
     *
     * @param edit      密码编辑框
     * @param imageView 控制显示密码的
     */
    private void setEditInputType(EditText edit, ImageView imageView) {
        // Shows or hides the password by comparing the exact input type. Only TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD (0x01 | 0x80 = 0x81) counts as hidden and switches to the
        // visible variation with the checked eye. Any other value, including the visible one set
        // here, switches back to 0x81 with the normal eye.
        if (edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            SkinUtil.changeSkin(this, imageView, 1, R.drawable.register_password_eyes_checked, theme.getCommon().getCommonpasswordeyeschecked());
        } else {
            edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            SkinUtil.changeSkin(this, imageView, 1, R.drawable.register_password_eyes_normal, theme.getCommon().getCommonpasswordeyesnormal());
        }
        // Changing the input type can move the caret, so it is put back after the last character.
        edit.setSelection(edit.getText().length());
    }

    @Override
    public boolean loadScope(Bundle savedInstanceState) {
        // Always returns true; savedInstanceState is not read.
        return true;
    }

    @Override
    public void callback(int funId, int errCode, Object object) {
        // Only a zero error code for ResetPasswordByPhone is acted on; other codes and funIds get
        // no handling in this method, and the screen stays open.
        if (errCode == 0 && funId == Common.ResetPasswordByPhone) {
            showMsg("密码重置成功");
            finish();
        }
    }

}
