/*
 * Holds the liveness-check settings as static, process-wide state. Public constants supply the
 * defaults, and the private fields carry the current session's values, which
 * ToolUtils.applySettings overwrites through the setters. Nothing resets these fields by itself,
 * so a value set for one session stays until applySettings or a setter runs again. The getters at
 * the bottom return fixed numbers that no setter or bundle key can change.
 */
package com.garrador.data;

/**
 * 活体检测配置：默认值，会话配置由 ToolUtils.applySettings 从 comprehensive_set 写入
 */
public class ValueUtils {

    /** 动作 0 注视, 1 摇头, 2 点头, 3 张嘴, 4 眨眼 */
    public static final String DEFAULT_ACTIONS = "0,1,2,3,4";
    /** 进度条每千分之一的毫秒数, 10 即单个动作 10 秒 */
    public static final int DEFAULT_SINGLE_ACTION_DECT_TIME = 10;
    public static final boolean DEFAULT_RANDOMABLE = true;
    public static final boolean DEFAULT_DISTINGGUISH_REASON = true;

    /**
     * Comma-separated action codes in the form StringUtils.stringToInts parses, for example
     * "0,1,2,3,4" becomes {0, 1, 2, 3, 4}; setActions stores any string unchecked.
     */
    private static String actions = DEFAULT_ACTIONS;
    /** 动作个数, -1 为全部 */
    private static String selectActionsNum = "3";
    private static boolean randomable = DEFAULT_RANDOMABLE;
    private static int singleActionDectTime = DEFAULT_SINGLE_ACTION_DECT_TIME;
    /**
     * These flags start false, and applySettings sets them to false again whenever the bundle
     * lacks their keys.
     */
    private static boolean waterable = false;
    /**
     * Both start null, and applySettings sets them to null when the bundle has no such key, so
     * readers must handle null.
     */
    private static String waterTitle;
    private static String waterPositions;
    private static boolean distingguishReason = DEFAULT_DISTINGGUISH_REASON;
    private static boolean addRectable = false;
    private static boolean pgpSaveSdcard = false;

    public static String getActions() {
        return actions;
    }

    public static void setActions(String value) {
        actions = value;
    }

    public static String getSelectActionsNum() {
        return selectActionsNum;
    }

    public static void setSelectActionsNum(String value) {
        selectActionsNum = value;
    }

    public static boolean isRandomable() {
        return randomable;
    }

    public static void setRandomable(boolean value) {
        randomable = value;
    }

    public static int getSingleActionDectTime() {
        return singleActionDectTime;
    }

    public static void setSingleActionDectTime(int value) {
        singleActionDectTime = value;
    }

    public static boolean isWaterable() {
        return waterable;
    }

    public static void setWaterable(boolean value) {
        waterable = value;
    }

    public static String getWaterTitle() {
        return waterTitle;
    }

    public static void setWaterTitle(String value) {
        waterTitle = value;
    }

    public static String getWaterPositions() {
        return waterPositions;
    }

    public static void setWaterPositions(String value) {
        waterPositions = value;
    }

    public static boolean isDistingguishReason() {
        return distingguishReason;
    }

    public static void setDistingguishReason(boolean value) {
        distingguishReason = value;
    }

    public static boolean isAddRectable() {
        return addRectable;
    }

    public static void setAddRectable(boolean value) {
        addRectable = value;
    }

    public static boolean isPgpSaveSdcard() {
        return pgpSaveSdcard;
    }

    public static void setPgpSaveSdcard(boolean value) {
        pgpSaveSdcard = value;
    }

    /** 缓存的最佳帧数 */
    public static int getMaxImgNum() {
        return 5;
    }

    /** 连续无人脸帧超过此数时中断 */
    public static int getNoFaceNum() {
        return 3;
    }

    public static boolean isNoFaceInterrupted() {
        return true;
    }

    /** 连续多人脸帧超过此数时中断 */
    public static int getMultiFaceNum() {
        return 3;
    }

    public static boolean isMultiFaceInterrupted() {
        return true;
    }

    /** 引导阶段需要的合格人脸帧数 */
    public static int getThresholdFacesNum() {
        return 5;
    }

    public static int getProcessMaxFrames() {
        return 100;
    }

    public static int getMaxEyeDis() {
        return 80;
    }

    /** 注视动作需保持不动的帧数 */
    public static int getCurProcessMaxNum() {
        return 10;
    }

    public static int getFrameScale() {
        return 1;
    }

    /** 动作需要的移动, 人脸宽度的百分比 */
    public static int getActiveMovementScale() {
        // Worked example: for a face 200 pixels wide, 20 percent means a movement of 40 pixels,
        // while the still tolerance below allows 10 pixels.
        return 20;
    }

    /** 保持不动时允许的移动, 人脸宽度的百分比 */
    public static int getUnActiveMovementScale() {
        return 5;
    }
}
