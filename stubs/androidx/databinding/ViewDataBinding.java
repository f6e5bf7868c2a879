// Stand-in for the data-binding runtime's ViewDataBinding: inflates a layout and hands its views to a binding's slots.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.databinding.ActivityMainBindingImpl;

public abstract class ViewDataBinding {

    protected static class IncludedLayouts {
    }

    /**
     * The arguments are dropped, unlike the data-binding runtime, which keeps the root and
     * component.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object variable);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected void requestRebind() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasPendingBindings()) executeBindings();
        });
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
        return (T) bind(bindingComponent, view, layoutId);
    }

    /** The binding class of each layout that has one. */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main)
            return new ActivityMainBindingImpl((DataBindingComponent) bindingComponent, view);
        throw new IllegalArgumentException("No binding for layout " + layoutId);
    }

    /** Slot 0 is the root; each view whose id is listed goes to its slot. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // Unlike the runtime, includes is ignored and views are matched only by id, not by binding
        // tags.
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int slot = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (slot >= 0 && bindings[slot] == null) bindings[slot] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapViews(group.getChildAt(i), bindings, viewsWithIds);
        }
    }
}
