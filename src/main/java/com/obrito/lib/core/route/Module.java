/*
 * Lists the routable modules; each constant pairs a module identifier, the fully qualified class
 * name of its router and an optional display name. RouteBus resolves each class name to a router
 * when it registers routers. It then delivers an event to a router when the event's constant is
 * the same object as the router's own module, or when the event carries PUBLIC_EVENT, which
 * reaches every registered router.
 */
package com.obrito.lib.core.route;

public enum Module {

    /**
     * Built with the two-argument constructor, so getName() returns null for it; RouteBus.post
     * treats an event carrying this constant as addressed to all routers.
     */
    PUBLIC_EVENT("", ""),

    OCR("YIDaoOCR", "com.obrito.module.ocr.OcrModule", "易道博识"),

    MAIN("Main", "com.torvora.app.sjkh.MainRouter", ""),

    SVideo("SVideo", "com.obrito.module.video.SVideoModule", "单向视频"),

    TKModule("TKModule", "com.obrito.std.sd.TKModule", "思迪小确灵"),

    CciModule("CciOCR", "com.obrito.module.cci.CciModule", "合合Ocr"),

    CaModule("CaModule", "com.obrito.app.ca.CaiModule", "销户"),

    AnyChat("AnyChatModule", "com.obrito.module.anychat.AnychatModule", "Anychat双向视频"),

    Detect("GarraDorModule", "com.obrito.module.garrador.GarraDorModule", "易道活体检测"),

    YunWu("YunwuModule", "com.obrito.module.yunwu.YunWuModule", "云屋双向视频"),

    YunMai("YunmaiModule", "com.obrito.module.yunmai.OcrModule", "云脉Ocr"),

    ZeGo("ZeGoModule", "com.obrito.module.zego.ZeGoModule", "即构双向视频"),

    ZeGoAI("ZeGoAIModule", "com.obrito.module.zego.ai.ZeGoAIModule", "即构AI视频"),

    XUWU("XuWuModule", "com.obrito.module.mobile.XuWuModule", "玄武一键登录"),

    Zxing("ZxingModule", "com.obrito.module.zxing.ZxingModule", "二维码扫描"),

    DoubleRecord("DoubleRecordModule", "com.obrito.record.DoubleRecordModule", "双录系统"),
    /**
     * 蚂蚁双录
     */
    SvideoMy("SvideoModule", "com.torvora.module.my.svideo.SVideoModule", "蚂蚁双录"),
    /**
     * 腾讯双向视频
     */
    TXVideo("TXModule", "com.obrito.module.tentenct.VideoModule", "腾讯双向视频"),
    /**
     * IUM加载
     */
    IUM("IUMModule", "com.obrito.module.ium.IUMModule", "IUM加载"),

    /**
     * 优图
     */
    YOUTU("YOUTUModule", "com.obrito.module.detect.YoutuModule", "优图模块"),
    /**
     * 智能AI单向视屏
     */
    AISvideo("AISVideoModule", "com.obrito.module.ai.AISVideoModule", "智能AI单向视屏");
    /**
     * Fully qualified router class name; RouteBus passes it to RouteRegistry.initRouter through
     * getClassName().
     */
    private String clasz;

    /**
     * Identifier that RouteBus writes into its log lines when a router is registered or cannot be
     * found.
     */
    private String module;

    private String name;

    /**
     * Leaves name null; PUBLIC_EVENT is the only constant declared with this form.
     */
    Module(String module, String clasz) {
        this.module = module;
        this.clasz = clasz;
    }

    Module(String module, String clasz, String name) {
        this.module = module;
        this.clasz = clasz;
        this.name = name;
    }

    public String getClassName() {
        return clasz;
    }

    public String getModule() {
        return module;
    }

    public String getName() {
        return name;
    }
}
