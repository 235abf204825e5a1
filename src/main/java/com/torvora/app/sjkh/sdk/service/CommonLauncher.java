/*
 * Implements CRHLauncher and is registered with CRHServiceCore by CRHModule.init. Each method
 * turns CRHParams into a Bundle through builderBundle, then either wraps it in a new fragment
 * (framework or support library) or puts it on an Intent. Every intent targets MainActivity,
 * except in startSeActivity, which opens SeMainActivity instead. The result-returning variants
 * require a request code other than -1, and the fragment variants also require the fragment to be
 * attached to an activity; both checks throw RuntimeException before any intent is built.
 */
package com.torvora.app.sjkh.sdk.service;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.MainAppFragment;
import com.torvora.app.sjkh.MainFragment;
import com.torvora.app.sjkh.SeMainActivity;
import com.obrito.lib.core.sdk.CRHLauncher;
import com.obrito.lib.core.sdk.CRHParams;

public class CommonLauncher implements CRHLauncher {
    @Override
    public Fragment createAppSFragment(CRHParams crhParams) {

        // Returns the framework android.app.Fragment version, while createFragment below returns
        // the support-library one.
        return MainAppFragment.newInstance(crhParams.builderBundle());
    }

    @Override
    public android.support.v4.app.Fragment createFragment(CRHParams crhParams) {

        return MainFragment.newInstance(crhParams.builderBundle());

    }

    @Override
    public void startActivity(Context context, CRHParams crhParams) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(crhParams.builderBundle());
        context.startActivity(intent);

    }

    @Override
    public void startActivity(Context context, CRHParams crhParams, int flags) {

        Intent intent = new Intent(context, MainActivity.class);
        // setFlags replaces any flags already on the intent, unlike the addFlags used in
        // CRHService.
        intent.setFlags(flags);
        intent.putExtras(crhParams.builderBundle());
        context.startActivity(intent);

    }

    @Override
    public void startActivityForResult(Activity activity, CRHParams crhParams) {

        // A request code of -1 is treated as absent, and the call fails fast rather than starting
        // an activity whose result could not be matched.
        if (crhParams.getRequestCode()==-1){
            throw  new RuntimeException("can't find request in CRHParams ,please check!!");
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(crhParams.builderBundle());
        activity.startActivityForResult(intent,crhParams.getRequestCode());

    }

    @Override
    public void startActivityForResult(Fragment fragment, CRHParams crhParams) {

        if (crhParams.getRequestCode()==-1){
            throw  new RuntimeException("can't find request in CRHParams ,please check!!");
        }

        // getActivity is null while the fragment is detached, and the Intent needs that activity
        // as its context.
        Activity activity = fragment.getActivity();
        if (activity==null){
            throw  new RuntimeException("this fragment have't add to activity ");
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(crhParams.builderBundle());
        // Started through the fragment so the result reaches the fragment's own onActivityResult.
        fragment.startActivityForResult(intent,crhParams.getRequestCode());

    }

    @Override
    public void startActivityForResult(android.support.v4.app.Fragment fragment, CRHParams crhParams) {

        if (crhParams.getRequestCode()==-1){
            throw  new RuntimeException("can't find request in CRHParams ,please check!!");
        }

        // The support-library fragment needs the same attachment check, and here getActivity
        // returns a FragmentActivity.
        FragmentActivity activity = fragment.getActivity();
        if (activity==null){
            throw  new RuntimeException("this fragment have't add to activity ");
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(crhParams.builderBundle());
        fragment.startActivityForResult(intent,crhParams.getRequestCode());

    }

    @Override
    public void startSeActivity(Context context, CRHParams crhParams) {
        // Carries the same bundle as startActivity but aims at SeMainActivity, with no flags and
        // no request code.
        Intent intent = new Intent(context, SeMainActivity.class);
        intent.putExtras(crhParams.builderBundle());
        context.startActivity(intent);
    }
}
