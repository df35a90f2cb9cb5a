/*
 * Binds single_draw_view, a LinearLayout root whose title_1 TextView is exposed as title1. The
 * static inflate and bind paths all reach the constructor, which maps the two views and marks the
 * binding dirty. With no variables, executeBindings just clears mDirtyFlags, the lock-guarded flag
 * its methods share.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class SingleDrawViewBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // title_1 takes slot 1, as slot 0 always holds the root.
        sViewsWithIds.put(R.id.title_1, 1);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Public final view set once in the constructor; callers write its text directly.
     */
    public final android.widget.TextView title1;

    /**
     * -1 sets all flag bits, so a new binding reports pending work until executed.
     */
    private long mDirtyFlags = -1L;

    public SingleDrawViewBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 2 slots: the root at 0 and title_1 at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's "layout/single_draw_view_0" tag before setRootTag links the root to
        // this binding.
        this.mboundView0.setTag(null);
        this.title1 = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, which here only clears the flag.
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
            // Pending whenever any flag bit is set, that is, after construction or invalidateAll
            // and before executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset happen under one lock so a concurrent invalidate is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static SingleDrawViewBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static SingleDrawViewBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates single_draw_view and returns this binding type, attached to
        // root only when attachToRoot is true.
        return DataBindingUtil.<SingleDrawViewBinding>inflate(inflater,
                R.layout.single_draw_view, root, attachToRoot, bindingComponent);
    }
    public static SingleDrawViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static SingleDrawViewBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // The null parent means the root's layout_ attributes are not applied.
        return bind(inflater.inflate(R.layout.single_draw_view, null, false), bindingComponent);
    }
    public static SingleDrawViewBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SingleDrawViewBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // Any view without this layout's tag fails at once, with its actual tag in the message.
        if (!"layout/single_draw_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleDrawViewBinding(bindingComponent, view);
    }
}
