/*
 * Keeps at most one direct Checkable child checked by routing each child's click through
 * check(id). check walks every child, checks the one whose id matches and unchecks the rest.
 * checkedId starts from any child that was added already checked, and check keeps it up to date.
 * The listener hears only changes of that id.
 */
package com.dalsafen.photosrecovery.View.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout whose direct Checkable children act as one radio group: checking one unchecks the
 * others. A tap or check(id) that changes the checked child tells the listener.
 */
public class PresetRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;

    public PresetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof Checkable) {
            if (((Checkable) child).isChecked()) {
                checkedId = child.getId();
            }
            // This replaces any click listener the child already had. Children need distinct ids,
            // because check selects by id and children that share an id would be checked together.
            child.setOnClickListener(v -> check(v.getId()));
        }
    }

    public void check(int id) {
        View checkedView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(child.getId() == id);
                if (child.getId() == id) {
                    checkedView = child;
                }
            }
        }
        // The loop runs before this test, so the views are resynced even when the id is unchanged.
        // Only a real change reaches the listener, and it always passes true.
        if (id == checkedId) {
            return;
        }
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, checkedView, true, id);
        }
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View radioGroup, View radioButton, boolean isChecked, int checkedId);
    }
}
