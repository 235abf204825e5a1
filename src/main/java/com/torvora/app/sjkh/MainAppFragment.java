/*
 * Fragment built on the platform android.app.Fragment that hosts the main layout through a
 * KernelHelper built from its argument bundle. It posts engine and dual-video init events in
 * onCreate and release events in onDestroy, and it forwards pause, resume and activity results to
 * the helper.
 */
package com.torvora.app.sjkh;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;

public class MainAppFragment extends Fragment implements IActivityStarter {

    private KernelHelper mKernelHelper;

    public static MainAppFragment newInstance(int type) {

        Bundle args = new Bundle();
        MainAppFragment fragment = new MainAppFragment();
        // The "type" key is the only argument this factory sets; the Bundle overload passes its
        // bundle on unchanged.
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    public static MainAppFragment newInstance(Bundle bundle) {
        MainAppFragment fragment = new MainAppFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKernelHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.INIT_ENGINE,getActivity());
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.INIT_DOUBLE_VIDEO,getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.crh_main_activity, container,
                false);


        // A new helper is made for each created view. onActivityResult, onPause and onResume
        // therefore rely on onCreateView having already run.
        mKernelHelper = new KernelHelper(getArguments(), this, getActivity());
        mKernelHelper.onCreate(layout);

        return layout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.RELEASE_ENGINE,"");
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.UNINIT_DOUBLE_VIDEO,"");
    }

    @Override
    public void onDestroyView() {
        // The helper is torn down before the superclass call, and the lifecycle runs this before
        // onDestroy posts its release events.
        mKernelHelper.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKernelHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mKernelHelper.onResume();
    }
}
