/*
 * Holds typed references to the views of the main_cluster_layout layout so callers can reach them
 * without looking each one up by id. Every factory method either hands off to DataBindingUtil or
 * inflates the layout directly and calls bind. bind checks the root tag before running the
 * constructor. The constructor walks the view tree once and casts each collected view into a final
 * field. The layout declares no variables or expressions, so the dirty-flag cycle of
 * invalidateAll, hasPendingBindings and executeBindings only sets and clears mDirtyFlags, which is
 * read and written under the instance lock.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class MainClusterLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its slot in the array that mapBindings returns. Slot 0 is kept
     * for the root, so these eight ids fill slots 1 to 8.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.more_tour, 1);
        sViewsWithIds.put(R.id.my_recycler_view, 2);
        sViewsWithIds.put(R.id.recycler_info, 3);
        sViewsWithIds.put(R.id.search, 4);
        sViewsWithIds.put(R.id.following_layout, 5);
        sViewsWithIds.put(R.id.following_recycle, 6);
        sViewsWithIds.put(R.id.bracket_layout, 7);
        sViewsWithIds.put(R.id.bracket_recycler, 8);
    }
    // views
    public final android.widget.LinearLayout bracketLayout;
    public final android.support.v7.widget.RecyclerView bracketRecycler;
    public final android.widget.LinearLayout followingLayout;
    public final android.support.v7.widget.RecyclerView followingRecycle;
    private final android.widget.ScrollView mboundView0;
    public final android.widget.TextView moreTour;
    public final android.support.v7.widget.RecyclerView myRecyclerView;
    public final android.widget.TextView recyclerInfo;
    public final android.widget.LinearLayout search;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll
     * runs. invalidateAll narrows it to 0x1L, and executeBindings resets it to zero.
     */
    private long mDirtyFlags = -1L;

    public MainClusterLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The size 9 is the root plus the eight mapped ids. For example, R.id.bracket_recycler
        // maps to 8, so bindings[8] is cast to a RecyclerView. A layout with another widget type
        // under that id would throw ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.bracketLayout = (android.widget.LinearLayout) bindings[7];
        this.bracketRecycler = (android.support.v7.widget.RecyclerView) bindings[8];
        this.followingLayout = (android.widget.LinearLayout) bindings[5];
        this.followingRecycle = (android.support.v7.widget.RecyclerView) bindings[6];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the layout tag that bind checked, now that the root has been captured in a field.
        this.mboundView0.setTag(null);
        this.moreTour = (android.widget.TextView) bindings[1];
        this.myRecyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.recyclerInfo = (android.widget.TextView) bindings[3];
        this.search = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings. With nothing bound in this layout, that
        // pass only resets the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static MainClusterLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static MainClusterLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return (MainClusterLayoutBinding) DataBindingUtil.<MainClusterLayoutBinding>inflate(inflater,
                R.layout.main_cluster_layout, root, attachToRoot, bindingComponent);
    }
    public static MainClusterLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static MainClusterLayoutBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then passes the view through bind so the
        // tag check still applies.
        return bind(inflater.inflate(R.layout.main_cluster_layout, null, false), bindingComponent);
    }
    public static MainClusterLayoutBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MainClusterLayoutBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // The constant comes first, so a view with no tag fails the check instead of throwing
        // NullPointerException. Such a view produces a message ending in "null".
        if (!"layout/main_cluster_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainClusterLayoutBinding(bindingComponent, view);
    }
}
