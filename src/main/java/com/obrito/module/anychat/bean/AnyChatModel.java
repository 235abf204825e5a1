/*
 * A read-only holder of the two-way video parameters. It has only getters, so values arrive only
 * through the JSON conversion, and any numeric key absent from the JSON leaves its field at 0.
 */
package com.obrito.module.anychat.bean;

/**
 * 双向视频参数，字段名与页面的参数表相同（userId、empNo、videoServer、videoPort、roomId、appGuid），
 * 由 JsonUtil 从参数表转换得到
 */
public class AnyChatModel {
    private int userId;
    private String appGuid;
    private int empNo;
    private String videoServer;
    private int videoPort;
    private int roomId;
    /**
     * Not one of the page's keys, so it stays null unless the JSON happens to carry it.
     */
    private String empCard;

    public int getUserId() {
        return userId;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public int getEmpNo() {
        return empNo;
    }

    public String getVideoServer() {
        return videoServer;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getEmpCard() {
        return empCard;
    }
}
