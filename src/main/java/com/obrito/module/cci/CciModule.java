/*
 * Plugs the OCR feature into the app router. getModule identifies it as Module.OCR. onInit sets up
 * RecognizeOpenManager, registers an OCRService with CRHServiceCore and an OCRParam with
 * URLParamManager.
 */
package com.obrito.module.cci;

import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.module.cci.core.OCRParam;
import com.obrito.module.cci.core.OCRService;
import com.obrito.module.cci.core.RecognizeOpenManager;

public class CciModule implements IRouter {

    @Override
    public Module getModule() {
        return Module.OCR;
    }

    @Override
    public boolean onEvent(IRouteEvent event) {
        // Every event type, listed or not, runs an empty branch, so the method always returns
        // true.
        switch (event.getType()) {
            case INIT_ENGINE:
            case RELEASE_ENGINE:
            case SET_PACKAGE_NAME: {

            }
            break;
            default: {

            }
        }
        return true;
    }

    @Override
    public void onInit() {
        RecognizeOpenManager.getInstance().init();
        CRHServiceCore.getInstance().registerCRHOCRService(new OCRService());
        URLParamManager.getInstance().registerURLParam(new OCRParam());
    }
}
