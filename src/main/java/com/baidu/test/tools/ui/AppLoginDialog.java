/*
 * Full-screen login dialog that checks a user name and password through HTTPCheckUserAction.
 * buildContentView builds the dialog, fills the fields from the stored AppUserSession and sends
 * the back, login and reset buttons to one shared click listener. A successful check stores the
 * new session in AppDataCenter and the disk cache, clearing both first when the user changes, and
 * jumps to AppMainDialog; a failure shows the error text in a toast.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.test.tools.AppCacheManager;
import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.AppUIManager;
import com.baidu.test.tools.base.AppUiBaseDialog;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.net.HTTPCheckUserAction;
import com.baidu.test.tools.utils.Utils;

import org.json.JSONObject;

/**
 * 帐号登录框
 *
 */
public class AppLoginDialog extends AppUiBaseDialog {

    private ImageView mExit;
    private TextView mTitle;
    private TextView mDescription;
    private EditText mUserName;
    private EditText mUserPassword;
    private Button mLogin;
    private Button mReset;

    /**
     * Session loaded when the dialog was built and replaced after each successful login; it is the
     * reference used to detect a change of user.
     */
    private AppUserSession mSession;

    /**
     * Latest login request; while it is running, further login clicks are ignored without a
     * message.
     */
    private HTTPCheckUserAction mHttpAction = null;

    public AppLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public Dialog buildContentView() {
        Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.tools_logindialog);

        mExit = (ImageView) dialog.findViewById(R.id.app_back);
        mTitle = (TextView) dialog.findViewById(R.id.app_title);
        mDescription = (TextView) dialog.findViewById(R.id.app_footer);

        mTitle.setText(R.string.function_title);
        // The footer shows the fixed service description built by getDescriptrion.
        mDescription.setText(getDescriptrion());

        mUserName = (EditText) dialog.findViewById(R.id.app_user_name);
        mUserPassword = (EditText) dialog.findViewById(R.id.app_user_password);
        mLogin = (Button) dialog.findViewById(R.id.app_user_login);
        mReset = (Button) dialog.findViewById(R.id.app_user_reset);

        // Both fields are pre-filled only when a session is already stored; otherwise they stay
        // empty.
        mSession = AppDataCenter.getAppUserSession();
        if (mSession != null) {
            mUserName.setText(mSession.mUser);
            mUserPassword.setText(mSession.mPassword);
        }

        mExit.setOnClickListener(mOnClickListener);
        mLogin.setOnClickListener(mOnClickListener);
        mReset.setOnClickListener(mOnClickListener);

        return dialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app_back) {
                hideSoftKeyboard();
                AppUIManager.getInstance().exit();
            } else if (v.getId() == R.id.app_user_login) {
                hideSoftKeyboard();
                login();
            } else if (v.getId() == R.id.app_user_reset) {
                // Each field is cleared only if it holds text, then focus goes back to the user
                // name.
                if (!"".equals(mUserName.getText().toString())) {
                    mUserName.setText("");
                }
                if (!"".equals(mUserPassword.getText().toString())) {
                    mUserPassword.setText("");
                }
                mUserName.requestFocus();
            }
        }
    };

    private HTTPRequestAction.HTTPResponseListener mLoginListener = new HTTPRequestAction.HTTPResponseListener() {
        @Override
        public void onSuccess(JSONObject obj) {
            // Read from the action that sent the request, so it carries the name and password just
            // accepted.
            AppUserSession session = mHttpAction.mAppUserSession;

            // 切换用户的时候需要清理DataCenter和硬盘缓存
            if ((mSession != null) && !mSession.mUser.equalsIgnoreCase(session.mUser)) {
                AppDataCenter.clean();
                AppCacheManager.clean();
            }

            // Kept in memory and on disk under separate keys, then made the reference for the next
            // login.
            AppDataCenter.put("app_user_session", session);
            AppCacheManager.writeCache("usersession", session);
            mSession = session;

            // 界面跳转
            AppUIManager.getInstance().jump("AppMainDialog");
        }

        @Override
        public void onFailure(String errorstr) {
            // The error text is shown as given, and the dialog stays open for another try.
            TipTool.onCreateToastDialog(mContext, errorstr);
        }
    };

    private String getDescriptrion() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("说明：").append("\n");
        buffer.append("    系统功能全部为面向众测App的服务接口，提供路测任务获取，认领、数据回传等功能。").append("\n");
        buffer.append("    1、下发路测任务, 将适合该用户的路测任务和路测任务包返回给用户。").append("\n");
        buffer.append("    2、认领路测任务, 客户端根据获取的对自己有效的路测任务列表，选择1个路测任务，执行“认领”操作。").append("\n");
        buffer.append("    3、认领路测任务包, 客户端根据获取的对自己有效的路测任务包列表，选择1个路测任务包，执行“认领”操作。").append("\n");
        buffer.append("    4、关联路测任务包来创建路测任务, 针对某个路测任务包来创建路测任务。").append("\n");
        buffer.append("    5、接收回传的路测数据文件, 用户根据测试任务指示的路线，外出实施路测之后，执行回传操作。").append("\n");
        buffer.append("    6、关闭路测任务, 在客户端确认所有数据文件都已经回传完毕之后，针对确定的路测任务ID，发起关闭路测任务请求。")
                .append("\n");
        return buffer.toString();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the dialog's window yields the same token; the password field supplies it.
        imm.hideSoftInputFromWindow(mUserPassword.getWindowToken(), 0);
    }

    private void login() {
        // The network is checked first, so with no connection neither field is validated.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            TipTool.onCreateToastDialog(mContext, "网络不可用，不能执行本次操作！");
        } else {

            if ((mHttpAction == null) || !mHttpAction.isRunning()) {
                // 判断输入参数有效性
                String user = mUserName.getText().toString();
                // The name is checked before the password, so with both invalid only the name
                // field gets focus and a message.
                if (!Utils.isValid(user)) {
                    mUserName.requestFocus();
                    showMessage("请输入用户名！");
                    return;
                }

                String psw = mUserPassword.getText().toString();
                if (!Utils.isValid(psw)) {
                    mUserPassword.requestFocus();
                    showMessage("请输入密码！");
                    return;
                }

                AppUserSession session = new AppUserSession(user, psw);
                mHttpAction = new HTTPCheckUserAction(session, mLoginListener);
                mHttpAction.excute();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back does what the title bar's back icon does, except that the keyboard is not hidden
        // first; returning true marks the press as handled.
        AppUIManager.getInstance().exit();
        return true;
    }
}
