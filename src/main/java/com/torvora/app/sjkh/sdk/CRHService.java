/*
 * Default ICRHService, used by CRHModule until a host replaces it. The login calls write
 * credentials or a token into the static UserInfo store and then ask LoginManager to log in, while
 * logout resets UserInfo before LoginManager logs out. openInnerModule and the startActivity
 * variants map an activity id through WindowMatcher to a class name, load it by reflection and
 * start it. Any exception on the way, such as an unknown class, is logged by CoreLogUtil and
 * swallowed, so callers get no signal of failure.
 */
package com.torvora.app.sjkh.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvora.app.sjkh.core.LoginManager;
import com.obrito.lib.core.uti.ActivityCollector;
import com.obrito.lib.core.uti.CoreLogUtil;

public class CRHService implements ICRHService {
    @Override
    public void callCRHLogOut(Context context) {
        UserInfo.reset();
        LoginManager.getInstance().callLoginOut(context);
    }

    @Override
    public void callCRHLogin(String userName, String password) {
        UserInfo.setUsername(userName);
        UserInfo.setPassword(password);
        LoginManager.getInstance().callLogin();
    }

    @Override
    public void callCRHTokenLogin(String crhToken) {
        // Delegates to the two-argument form with an empty type.
        callCRHTokenLogin(crhToken, "");
    }

    @Override
    public void callCRHTokenLogin(String crhToken, String type) {
        UserInfo.setToken(crhToken);
        UserInfo.setCode(type);
        LoginManager.getInstance().callLogin();
    }

    @Override
    public void changeLogin(Context context, String userName, String password) {
        // Performs a full logout and then a password login; the new username and password are
        // written after the reset.
        UserInfo.reset();
        LoginManager.getInstance().callLoginOut(context);
        callCRHLogin(userName, password);
    }

    @Override
    public void finishSDK() {
        ActivityCollector.finishAll();
    }

    @Override
    public void openInnerModule(Context context, int type, String ext) {
        // Packs type and ext under the CRHParam key names and opens whatever activity
        // WindowMatcher maps ACTIVITY_INDEX_ID to.
        Bundle bundle = new Bundle();
        bundle.putInt(CRHParam.TYPE.getName(), type);
        bundle.putString(CRHParam.EXT.getName(), ext);
        startActivity(context, WindowMatcher.ActivityId.ACTIVITY_INDEX_ID, bundle);
    }

    @Override
    public void startActivity(Context context, int activityId, Bundle bundle) {
        try {
            // Reflection lets the target be chosen by id; Android still requires the resolved
            // activity to be declared in the manifest.
            Class clazz = Class.forName(WindowMatcher.getClassName(activityId));
            Intent intent = new Intent(context, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }

    @Override
    public void startActivity(Context context, int activityId, Bundle bundle, int flag) {
        try {
            Class clazz = Class.forName(WindowMatcher.getClassName(activityId));
            Intent intent = new Intent(context, clazz);
            // addFlags ORs the given flags onto the intent rather than replacing them.
            intent.addFlags(flag);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }

    @Override
    public void startActivityForResult(Activity activity, int activityId, Bundle bundle, int requestCode) {
        try {
            Class clazz = Class.forName(WindowMatcher.getClassName(activityId));
            Intent intent = new Intent(activity, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // The requestCode comes back to this activity's onActivityResult along with the
            // result.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }
}
