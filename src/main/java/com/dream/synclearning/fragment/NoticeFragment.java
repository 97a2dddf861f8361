package com.dream.synclearning.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.synclearning.R;
import com.dream.synclearning.main.MainActivity;

/**
 * The course screen's page for a textbook with no study material; its notice leads to choosing
 * another textbook.
 */
public class NoticeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here would add it twice.
        View root = inflater.inflate(R.layout.notice_fragment_layout, container, false);
        // Tapping the notice opens textbook selection. The cast requires this fragment to be
        // hosted by MainActivity.
        root.findViewById(R.id.notice_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).changeSelectMaterial();
            }
        });
        return root;
    }
}
