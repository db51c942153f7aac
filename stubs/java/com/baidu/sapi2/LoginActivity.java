// Stand-in for the sign-in SDK's sign-in screen, which SapiAccountManager.startLogin opens: a plain
// page with an account name field, "Sign in" and "Cancel". Signing in with a name makes that
// account the session; cancel, back or an empty name signs nobody in.
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity {

    private EditText mName;
    private boolean mEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(22);
        page.addView(title);
        mName = new EditText(this);
        mName.setHint("Account name");
        mName.setSingleLine(true);
        page.addView(mName);
        page.addView(button("Sign in", true));
        page.addView(button("Cancel", false));
        setContentView(page);
    }

    private Button button(String text, final boolean confirm) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(confirm ? mName.getText().toString() : null);
            }
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        end(null);
    }

    @Override
    protected void onDestroy() {
        report(null);
        super.onDestroy();
    }

    private void end(String name) {
        report(name);
        finish();
    }

    /** Tells the SDK once how the sign-in ended. */
    private void report(String name) {
        if (!mEnded) {
            mEnded = true;
            SapiAccountManager.getInstance().endLogin(name);
        }
    }
}
