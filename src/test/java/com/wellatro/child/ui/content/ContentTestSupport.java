package com.wellatro.child.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import java.lang.reflect.Method;

import unnamed.AppState;
import unnamed.UserInfo;

/** Signs a user in the way the login screen leaves the app, and looks views up in a screen. */
public final class ContentTestSupport {

    /**
     * Counts sign-ins so each one creates a new user with its own email. It is static, so the
     * count carries on across tests in the same JVM.
     */
    private static int users;

    private ContentTestSupport() {
    }

    public static Store.User signIn(BackendServer server) {
        Store.User u = server.store.createUser("reader" + (++users) + "@mail.example", "secret1", false);
        // Sends the store's new session id as the JSESSIONID cookie, so the app's requests reach
        // the backend as this user.
        AppState.getInstance().setCookie("JSESSIONID=" + server.store.newSession(u));
        UserInfo info = new UserInfo();
        info.userId = u.id;
        info.type = 1;
        info.userName = u.name;
        info.nickName = u.nickname;
        AppState.getInstance().setUserInfo(info);
        return u;
    }

    /** The first view in root of the class, or with the text. */
    public static <T extends View> T find(View v, Class<T> cls, String text) {
        // A null text matches any view of the class. A given text matches only a TextView whose
        // text is exactly equal. The search is depth-first, parent before children, so the first
        // match in child order wins.
        if (cls.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString())))) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, which the app shows in a view of its own. */
    public static String toastText() {
        // Gives null rather than throwing when no toast has been shown.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.beibei.zaojiao.cn.R.id.toastTxt)).getText().toString();
    }

    /** Calls a page script's call on a JavaScript interface the app added to a WebView. */
    public static void callJs(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists only public methods, inherited ones included. The first whose name and
        // argument count match is called, so overloads with the same count are not told apart.
        // Primitive arguments arrive boxed and are unboxed by invoke.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
