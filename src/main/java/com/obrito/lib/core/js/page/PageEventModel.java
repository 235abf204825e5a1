/*
 * Event record whose copy constructor takes only the event name, so other stays null until
 * setOther fills it.
 */
package com.obrito.lib.core.js.page;

/**
 * H5 注册的页面事件，通知时 other 带上事件信息
 */
public class PageEventModel {
    private String event;
    private String other;

    public PageEventModel(PageEventModel model) {
        this.event = model.event;
    }

    public String getEvent() {
        return event;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
