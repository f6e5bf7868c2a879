/*
 * Shows the help entries as an expandable list. Headers come from one string array, and the body
 * for each header comes from a second array at the same index. onCreateView inflates the layout,
 * and findView fills the list and adds a listener so that only one group stays open. If anything
 * fails while building the adapter, the exception is printed and the list is left without entries.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.Adapter.ExpandableListAdapter;
import com.dalsafen.photosrecovery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQFragment extends Fragment {

    public FAQFragment() {
    }

    /**
     * The body array must be at least as long as the header array. A shorter one throws inside the
     * try, and the list gets no adapter.
     */
    private void findView(View rootView) {
        helpListView = rootView.findViewById(R.id.help_listview);
        HashMap<String, List<String>> listHash_Data = new HashMap<String, List<String>>();

        try {
            List<String> listDataHeader = new ArrayList<String>();
            HashMap<String, String> listHash = new HashMap<String, String>();

            // The list background comes from the primary text color resource.
            helpListView.setBackgroundColor(getResources().getColor(R.color.primary_textcolor));

            String[] arry_header = getResources().getStringArray(R.array.helpInfo_List);
            String[] arry_body = getResources().getStringArray(R.array.helpInfo_List_dtl);

            for (int i = 0; i < arry_header.length; i++) {
                listDataHeader.add(arry_header[i]);
                // Bodies are keyed by header text, so two equal headers both map to the later
                // body.
                listHash.put(listDataHeader.get(i), arry_body[i]);
            }

            ExpandableListAdapter listAdapter = new ExpandableListAdapter(
                    getActivity(), listDataHeader, listHash);
            helpListView.setAdapter(listAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listHash_Data = null;
        }

        // Keeps only one group expanded at a time
        helpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int lastExpandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening group 3 while group 1 is open collapses group 1. Re-opening the group
                // that was opened last collapses nothing.
                if (groupPosition != lastExpandedGroup) {
                    helpListView.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
            }
        });
    }

    /**
     * Assigned in findView, which onCreateView calls before returning the view.
     */
    ExpandableListView helpListView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        // The list must be set up before the view is returned, since the listener refers to
        // helpListView.
        findView(rootView);
        return rootView;

    }
}
