// Stand-in for Facebook Login's LoginButton: a click reports the current token as a login, or an
// error when there is none (no Facebook app or web login here).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.a_2;
import com.facebook.f_2;
import com.facebook.i_2;
import com.facebook.k;
import com.facebook.login.o;

import java.util.List;

public class LoginButton extends Button {
    private i_2<o> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    // Registers the callback that hears the logins this button starts.
    public void a(f_2 callbackManager, i_2<o> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            a_2 token = a_2.getCurrentAccessToken();
            if (token != null) {
                callback.a(new o(token));
            } else {
                callback.a(new k("Facebook login is not available"));
            }
        }
        return true;
    }
}
