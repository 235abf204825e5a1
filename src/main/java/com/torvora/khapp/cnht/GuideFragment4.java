/*
 * Supplies the final guide page, whose button leaves the guide flow for the main screen. The
 * layout and the button are found by name through MResource once it has the hosting activity.
 */
package com.torvora.khapp.cnht;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.common.MResource;

public class GuideFragment4 extends Fragment {
    private Button openStock;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MResource.setContext(getActivity());
        View view = inflater.inflate(MResource.getIdByName("layout", "fragment_guide4"), container, false);
        openStock = view.findViewById(MResource.getIdByName("id", "btn_open"));
        openStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity, then finishes the hosting guide activity.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                // Finishing the host removes the guide from the back stack, so pressing Back from
                // the main screen cannot return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
