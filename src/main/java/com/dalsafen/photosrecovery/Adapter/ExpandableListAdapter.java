/*
 * Shows a FAQ as an expandable list where each question in the list is a group heading and its
 * answer, looked up in the map by the question text, is that group's only child. The list view
 * asks for counts, items and views through the overridden methods, and both view methods reuse a
 * recycled row when one is given.
 */
package com.dalsafen.photosrecovery.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalsafen.photosrecovery.R;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: each question is a group whose single child is its answer.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Order of this list fixes group positions; its strings are also the keys into answers.
     */
    private final List<String> questions;
    /**
     * Keyed by question text, so two equal questions share one answer.
     */
    private final HashMap<String, String> answers;

    public ExpandableListAdapter(Context context, List<String> questions, HashMap<String, String> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one answer row.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Goes from position to question to answer; childPosition is ignored since it can only be
        // 0.
        return answers.get(questions.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 here, because each group has one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change if the question list changes, so they are not
        // reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root view must itself be a TextView, because the cast below is applied
            // to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_list_group, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_list_item, parent, false);
        }
        ((TextView) convertView).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are only read, so tapping an answer row does nothing.
        return false;
    }
}
