/*
 * Provides typed fields for the views of the single_cluster_full layout. It has the same content
 * views as the single_cluster layout, plus a delete image button, all under a RelativeLayout root.
 * The static inflate and bind overloads supply the default DataBindingComponent when none is
 * given. bind verifies the root tag and then runs the constructor, which collects the views with
 * one mapBindings call. No variables or expressions are bound, so the only state that changes
 * after construction is mDirtyFlags, set by invalidateAll and cleared by executeBindings, always
 * inside a synchronized block on the instance.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class SingleClusterFullBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers apply only within this class. Here delete_button takes 7 and share moves to 8,
     * so each id must be read from the slot listed here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.styleable_layout, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.age_category, 3);
        sViewsWithIds.put(R.id.address, 4);
        sViewsWithIds.put(R.id.timing, 5);
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.delete_button, 7);
        sViewsWithIds.put(R.id.share, 8);
    }
    // views
    public final android.widget.TextView address;
    public final android.widget.TextView ageCategory;
    public final android.widget.ImageView deleteButton;
    public final android.widget.ImageView icon;
    /**
     * The root is a RelativeLayout, so casting bindings[0] fails if the layout's root element is
     * another type.
     */
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.ImageView share;
    public final android.widget.LinearLayout styleableLayout;
    public final android.widget.TextView timing;
    public final android.widget.TextView title;

    private long mDirtyFlags = -1L;

    public SingleClusterFullBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Nine slots: slot 0 for the root plus the eight mapped ids. R.id.share, mapped to 8, is
        // the highest slot and fits only because the size is 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.address = (android.widget.TextView) bindings[4];
        this.ageCategory = (android.widget.TextView) bindings[3];
        this.deleteButton = (android.widget.ImageView) bindings[7];
        this.icon = (android.widget.ImageView) bindings[6];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag on the root once bind has checked it and the view is stored.
        this.mboundView0.setTag(null);
        this.share = (android.widget.ImageView) bindings[8];
        this.styleableLayout = (android.widget.LinearLayout) bindings[1];
        this.timing = (android.widget.TextView) bindings[5];
        this.title = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Flags the binding dirty and requests a first rebind so hasPendingBindings and the
        // scheduling stay consistent.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag counts as pending, whether it is the initial -1L or the 0x1L set
            // by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and zeroes them in one locked step, so hasPendingBindings returns false
        // once this pass has started.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static SingleClusterFullBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static SingleClusterFullBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return (SingleClusterFullBinding) DataBindingUtil.<SingleClusterFullBinding>inflate(inflater,
                R.layout.single_cluster_full, root, attachToRoot, bindingComponent);
    }
    public static SingleClusterFullBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static SingleClusterFullBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, then goes through bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.single_cluster_full, null, false), bindingComponent);
    }
    public static SingleClusterFullBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SingleClusterFullBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // The literal is the receiver, so a root with a null tag fails the check cleanly instead
        // of throwing NullPointerException.
        if (!"layout/single_cluster_full_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleClusterFullBinding(bindingComponent, view);
    }
}
