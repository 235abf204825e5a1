/*
 * Supplies the first guide page by inflating a layout looked up by name, after MResource is given
 * the hosting activity; attachToRoot is false because the ViewPager attaches the returned view
 * itself.
 */
package com.torvora.khapp.cnht;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvora.app.sjkh.common.MResource;

public class GuideFragment1 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MResource.setContext(getActivity());
        return inflater.inflate(MResource.getIdByName("layout", "fragment_guide1"), container, false);
    }
}
