package com.garrador.utils;

import android.os.Bundle;

import com.garrador.data.ValueUtils;

/**
 * 把 comprehensive_set 中的会话配置写入 ValueUtils，未给出的保持原值
 */
public class ToolUtils {

    private static final ToolUtils instance = new ToolUtils();

    public static ToolUtils getInstance() {
        return instance;
    }

    public void setAnctionNom(Bundle bundle, int actionNum) {
        ValueUtils.setSelectActionsNum(String.valueOf(actionNum));
        ValueUtils.setActions(bundle.getString("actions", ValueUtils.getActions()));
        ValueUtils.setRandomable(bundle.getBoolean("isRandomable", ValueUtils.isRandomable()));
        ValueUtils.setSingleActionDectTime(bundle.getInt("singleActionDectTime", ValueUtils.getSingleActionDectTime()));
        ValueUtils.setWaterable(bundle.getBoolean("isWaterable", ValueUtils.isWaterable()));
        ValueUtils.setWaterTitle(bundle.getString("waterTitle", ValueUtils.getWaterTitle()));
        ValueUtils.setWaterPositions(bundle.getString("waterPositions", ValueUtils.getWaterPositions()));
        ValueUtils.setDistingguishReason(bundle.getBoolean("isDistingguishReason", ValueUtils.isDistingguishReason()));
        ValueUtils.setAddRectable(bundle.getBoolean("isAddRectable", ValueUtils.isAddRectable()));
        ValueUtils.setPgpSaveSdcard(bundle.getBoolean("isPgpSaveSdcard", ValueUtils.isPgpSaveSdcard()));
    }
}
