package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the share SDK's platform access (the sign-in service is not rebuilt): a platform
 * is installed when its app is; a login shows a plain screen naming the platform, and the
 * user's answer reaches the listener; the platforms signed in to are kept until deleted.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** No platform screen of the stand-in returns a result through the activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        if (media.packageName == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(media.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        signIn(activity, media, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        signIn(activity, media, 2, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        authorized.remove(media);
        listener.onComplete(media, 1, Collections.emptyMap());
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA media) {
        return authorized.contains(media);
    }

    private void signIn(Activity activity, SHARE_MEDIA media, int action, UMAuthListener listener) {
        listener.onStart(media);
        StandInScreen.show(activity, "Sign in with " + media, "Sign in to " + media + "?",
                () -> {
                    authorized.add(media);
                    Map<String, String> info = Collections.singletonMap("platform", media.name());
                    listener.onComplete(media, action, info);
                },
                () -> listener.onError(media, action, new Exception("signing in to " + media + " failed")),
                () -> listener.onCancel(media, action));
    }
}
