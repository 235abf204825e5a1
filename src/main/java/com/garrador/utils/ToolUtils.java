/*
 * A stateless singleton whose applySettings copies one session's options from a Bundle into
 * ValueUtils in a single pass.
 */
package com.garrador.utils;

import android.os.Bundle;

import com.garrador.data.ValueUtils;

/**
 * 把 comprehensive_set 中的会话配置写入 ValueUtils，未给出的取界面默认值
 */
public class ToolUtils {

    private static final ToolUtils instance = new ToolUtils();

    public static ToolUtils getInstance() {
        return instance;
    }

    public void applySettings(Bundle bundle, int actionNum) {
        // The action count comes from the argument, not from the bundle, and is stored as text.
        ValueUtils.setSelectActionsNum(String.valueOf(actionNum));
        ValueUtils.setActions(bundle.getString("actions", ValueUtils.DEFAULT_ACTIONS));
        ValueUtils.setRandomable(bundle.getBoolean("isRandomable", ValueUtils.DEFAULT_RANDOMABLE));
        ValueUtils.setSingleActionDectTime(bundle.getInt("singleActionDectTime", ValueUtils.DEFAULT_SINGLE_ACTION_DECT_TIME));
        // These keys have no default passed, so when a key is absent the flag becomes false and
        // the title or positions become null, whatever ValueUtils held before.
        ValueUtils.setWaterable(bundle.getBoolean("isWaterable"));
        ValueUtils.setWaterTitle(bundle.getString("waterTitle"));
        ValueUtils.setWaterPositions(bundle.getString("waterPositions"));
        ValueUtils.setDistingguishReason(bundle.getBoolean("isDistingguishReason", ValueUtils.DEFAULT_DISTINGGUISH_REASON));
        ValueUtils.setAddRectable(bundle.getBoolean("isAddRectable"));
        ValueUtils.setPgpSaveSdcard(bundle.getBoolean("isPgpSaveSdcard"));
    }
}
