package com.obrito.module.anychat;

import android.text.TextUtils;

import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.module.anychat.bean.AnyChatModel;

import java.util.HashMap;
import java.util.Map;

/**
 * AnyChat 双向视频组件路由
 */
public class AnychatModule implements IRouter {

    @Override
    public Module getModule() {
        return Module.AnyChat;
    }

    /**
     * OPEN_ANYCHAT_PLUNGIN carries the page's map (userId, empNo, videoServer, videoPort, roomId,
     * appGuid); the outcome goes back to the page as the container answers two-way video. The
     * double video events need nothing here: the SDK is set up for each call by VideoManager.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean onEvent(IRouteEvent event) {
        switch (event.getType()) {
            case OPEN_ANYCHAT_PLUNGIN: {
                Map<String, String> params = new HashMap<>((Map<String, String>) event.getData());
                for (String key : new String[]{"userId", "empNo", "videoPort", "roomId"}) {
                    if (TextUtils.isEmpty(params.get(key))) {
                        params.remove(key); // 与容器一样，空值按 0 处理
                    }
                }
                AnyChatModel model = JsonUtil.jsonToObject(JsonUtil.objectToJson(params), AnyChatModel.class);
                AnyChatManager.getInstance().start(event.getContext(), model, new AnyChatManager.AnyChatCallBack() {
                    @Override
                    public void onCallBack(int status, String videoData, String errorMessage) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            JSUtil.callJSFunc("APP_video.finishVideo", String.valueOf(status));
                        } else {
                            JSUtil.callJSFunc("APP_video.finishVideo", String.valueOf(status), errorMessage);
                        }
                        if (!TextUtils.isEmpty(videoData)) {
                            JSUtil.callJSFunc("getSerialNo", videoData);
                        }
                    }
                });
            }
            break;
            case INIT_DOUBLE_VIDEO:
            case UNINIT_DOUBLE_VIDEO:
            default: {

            }
        }
        return true;
    }

    /**
     * Registers the video settings service and the module's URL parameters with the core.
     */
    @Override
    public void onInit() {
        CRHServiceCore.getInstance().registerCRHDVideoService(new CRHAnyChatService());
        URLParamManager.getInstance().registerURLParam(new CRHAnyChatParam());
    }
}
