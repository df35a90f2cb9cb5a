/*
 * Binds the content_main layout, a RelativeLayout root with no variables and no child views
 * exposed. Every static inflate and bind path ends in the constructor, which maps the root and
 * marks the binding dirty; executeBindings then only clears the flag, as there is nothing to bind.
 * mDirtyFlags, guarded by the object's lock, is the only state shared between invalidateAll,
 * hasPendingBindings and executeBindings.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class ContentMainBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both are null: no included layouts and no child views with ids, so only the root gets
     * mapped.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starting at -1 sets every flag bit, so the binding counts as pending until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ContentMainBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 1 is the number of views to map; the root takes index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's "layout/content_main_0" tag frees it, and setRootTag then links the
        // root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock makes the flag write visible to hasPendingBindings and executeBindings called
        // from other threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
        // The layout declares no variables, so every id is refused.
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
            // Reading and clearing under one lock means an invalidate arriving afterwards sets the
            // flag again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ContentMainBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static ContentMainBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return (ContentMainBinding) DataBindingUtil.<ContentMainBinding>inflate(inflater,
                R.layout.content_main, root, attachToRoot, bindingComponent);
    }
    public static ContentMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static ContentMainBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent the root's own layout_ attributes are not applied; bind then checks
        // the tag.
        return bind(inflater.inflate(R.layout.content_main, null, false), bindingComponent);
    }
    public static ContentMainBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ContentMainBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from content_main carries this tag; any other view fails at once,
        // with its actual tag in the message.
        if (!"layout/content_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentMainBinding(bindingComponent, view);
    }
}
