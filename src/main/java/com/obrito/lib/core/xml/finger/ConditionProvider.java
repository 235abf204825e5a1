/*
 * Picks the first child node of a finder that satisfies every wrapped condition. Each child in
 * turn is handed to each provider as the finder, and a child is accepted only if no provider
 * returns null for it. The nested Builder appends providers in call order and passes its list to
 * the constructor.
 */
package com.obrito.lib.core.xml.finger;

import com.obrito.lib.core.xml.IFinder;
import com.obrito.lib.core.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：条件筛选提供者，比如查找ResultTag标签下value=success的节点
 */
public class ConditionProvider implements IProvider {
    public List<IProvider> mProviders;

    public ConditionProvider(List<IProvider> mProviders) {
        this.mProviders = mProviders;
    }

    @Override
    public XmlNode findTag(IFinder iFinder) {
        XmlNode resultTag = null;

        if (iFinder == null) {
            return null;
        }
        List<XmlNode> childTags = iFinder.getChildTags();
        // Children are tried in list order, and the loop stops at the first hit, so later matching
        // children are never returned.
        for (XmlNode xmlTag : childTags) {
            boolean isHit = true;
            for (IProvider provider : mProviders) {
                // A null from any provider rejects this child; with an empty provider list every
                // child passes, so the first child is returned.
                if (provider.findTag(xmlTag) == null) {
                    isHit = false;
                    break;
                }
            }
            if (isHit) {
                resultTag = xmlTag;
                break;
            }
        }
        return resultTag;
    }

    public static class Builder {
        List<IProvider> mProviders = new ArrayList<>();

        public Builder addCondition(IProvider provider) {
            mProviders.add(provider);
            return this;
        }

        public Builder getNodeFirst(String nodeName) {
            return getNode(nodeName, 0);
        }

        public Builder getNode(String nodeName, int index) {
            mProviders.add(new NodeNameProvider(nodeName, index));
            return this;
        }

        public Builder getNode(String nodeName, String value) {
            mProviders.add(new ValueProvider(nodeName, value));
            return this;
        }

        public ConditionProvider build() {
            return new ConditionProvider(mProviders);
        }
    }
}
