/*
 * Single shared entry point that holds the SDK-wide state: a lifecycle hook, host callbacks, the
 * service implementation and a CRHInterfaceManager that stores listeners supplied by the host.
 * init must run before the other calls. It stores the context in MResource and the application in
 * CRHAppCore, creates the lifecycle, registers LoginService and CommonLauncher with
 * CRHServiceCore, initialises routing, installs common request parameters for ApiManager and
 * finally notifies the lifecycle. The listener setters only forward to the interface manager, and
 * setOcrPackage refuses to run until init has stored the application.
 */
package com.torvora.app.sjkh.sdk;

import android.content.Context;

import com.torvora.app.sjkh.common.MResource;
import com.torvora.app.sjkh.flavors.LifecycleImp;
import com.torvora.app.sjkh.interf.CRHInterfaceManager;
import com.torvora.app.sjkh.interf.Lifecycle;
import com.torvora.app.sjkh.interf.OnCRHWebViewProgressChangeListener;
import com.torvora.app.sjkh.interf.Pay;
import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;
import com.torvora.app.sjkh.sdk.listener.OpenExtraModuleListener;
import com.torvora.app.sjkh.sdk.service.CommonLauncher;
import com.torvora.app.sjkh.sdk.service.LoginService;
import com.torvora.app.sjkh.util.LogUtil;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Parameter;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.sdk.CRHServiceCore;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK功能入口
 */

public class CRHModule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CRHModule instance = new CRHModule();
    /**
     * Stays null if building LifecycleImp throws, so callers of getLifecycle must cope with null.
     */
    private Lifecycle mLifecycle;
    private ICRHModuleCallback mCrhModuleCallback;
    private ICRHSDKCallback crhsdkCallback;
    /**
     * Defaults to CRHService, and setCrhService lets a host replace it; getCrhService returns
     * whichever one is current.
     */
    private ICRHService crhService = new CRHService();
    /**
     * Holds the host-supplied listeners that the setters below forward to.
     */
    private CRHInterfaceManager mCRHInterfaceManager = new CRHInterfaceManager();

    public static CRHModule getInstance() {
        return instance;
    }

    /**
     * Catches any Exception from the constructor, so a failure is only logged and the field keeps
     * its previous value.
     */
    private void initLifecycle() {
        try {
            mLifecycle = new LifecycleImp();
        } catch (Exception e) {
            LogUtil.d("can't find lifecycle");
        }
    }

    public void finishSDK() {

    }

    public CRHInterfaceManager getCRHInterfaceManager() {
        return mCRHInterfaceManager;
    }

    public ICRHModuleCallback getCrhModuleCallback() {
        return mCrhModuleCallback;
    }

    public ICRHService getCrhService() {
        return crhService;
    }

    public ICRHSDKCallback getCrhsdkCallback() {
        return crhsdkCallback;
    }

    /**
     * Retries creation on every call while the field is null, so it can still return null when
     * LifecycleImp cannot be built.
     */
    public Lifecycle getLifecycle() {
        if (mLifecycle == null) {
            initLifecycle();
        }
        return mLifecycle;
    }

    public OnCRHWebViewProgressChangeListener getOnCRHWebViewProgressChangeListener() {
        return mCRHInterfaceManager.getOnCRHWebViewProgressChangeListener();
    }

    public String getSDKVersion() {
        return "2021122416";
    }

    /**
     * SDK 初始化
     */
    public void init(Context context, ICRHInitCB icrhInitCB) {

        MResource.setContext(context);
        // Context must be non-null, because getApplicationContext dereferences it here after
        // MResource has already been given it.
        CRHAppCore.setApplication(context.getApplicationContext());
        // Builds a fresh LifecycleImp on every init, replacing any earlier instance.
        initLifecycle();

        //把service 注册进去
        CRHServiceCore.getInstance().registerLoginService(new LoginService());
        CRHServiceCore.getInstance().registerCRHLauncher(new CommonLauncher());
        //初始化路由基础模块
        RouteBus.route().init();

        // The provider builds a new list on each call with two fixed parameters, platform and
        // version, for ApiManager to use as common request parameters.
        ApiManager.ready().setCommonParamProvider(new ApiManager.ICommonParamProvider() {
            @Override
            public List<Parameter> getCommonParamList() {
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("platform", "android"));
                list.add(new Parameter("version", "1.0.0"));
                return list;
            }
        });

        // Runs last so the lifecycle hook sees the context, services, routing and parameter
        // provider already in place.
        if (mLifecycle != null) {
            mLifecycle.onCRHModuleInit(context);
        }
    }

    public void setCrhModuleCallback(ICRHModuleCallback crhModuleCallback) {
        this.mCrhModuleCallback = crhModuleCallback;
    }

    public void setCrhService(ICRHService crhService) {
        this.crhService = crhService;
    }

    public void setCrhsdkCallback(ICRHSDKCallback crhsdkCallback) {
        this.crhsdkCallback = crhsdkCallback;
    }

    public void setFindClientIdListener(FindClientIdListener findClientIdListener) {
        mCRHInterfaceManager.setFindClientIdListener(findClientIdListener);
    }

    public void setOcrPackage(String packageName) {

        // CRHAppCore.get() is null until init has stored the application, so calling this first
        // throws instead of posting to an uninitialised route bus.
        if (CRHAppCore.get()==null) {
            throw new RuntimeException("please init CRHModule first");
        }
        //给OCR模块设置package
        RouteBus.route().post(Module.OCR, RouteType.SET_PACKAGE_NAME, packageName);
    }

    /**
     * Forwards to the same setPay call that setOnWechatPayListener uses.
     */
    public void setOnAliPayListener(Pay<String, String, String, Integer> pay) {
        mCRHInterfaceManager.setPay(pay);
    }

    public void setOnCRHWebViewProgressChangeListener(OnCRHWebViewProgressChangeListener onCRHWebViewProgressChangeListener) {
        mCRHInterfaceManager.setOnCRHWebViewProgressChangeListener(onCRHWebViewProgressChangeListener);
    }

    public void setOnOpenSDUrlListener(OnOpenSDUrlListener onOpenSDUrlListener) {
        mCRHInterfaceManager.setOnOpenSDUrlListener(onOpenSDUrlListener);
    }

    public void setOnWechatPayListener(Pay<String, String, String, Integer> pay) {
        mCRHInterfaceManager.setPay(pay);
    }

    public void setOpenExtraModuleListener(OpenExtraModuleListener openExtraModuleListener) {
        mCRHInterfaceManager.setOpenExtraModuleListener(openExtraModuleListener);
    }


}
