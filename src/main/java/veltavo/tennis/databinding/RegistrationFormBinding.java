/*
 * Gives typed access to the views of the registration_form layout: two text views, two buttons and
 * an inner linear layout under a LinearLayout root. The inflate overloads either delegate to
 * DataBindingUtil or inflate directly and go through bind, which checks the root tag before
 * calling the constructor. The constructor gathers every view in one tree walk and stores it in a
 * final field. No variables or expressions are declared, so setVariable and onFieldChange always
 * return false, and a binding pass only resets mDirtyFlags under the instance lock.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class RegistrationFormBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 5 of the bindings array in the order the ids are put here: chooserView
     * takes 1 and post takes 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.chooserView, 1);
        sViewsWithIds.put(R.id.messagePanel, 2);
        sViewsWithIds.put(R.id.registration_layout, 3);
        sViewsWithIds.put(R.id.delete, 4);
        sViewsWithIds.put(R.id.post, 5);
    }
    // views
    public final android.widget.TextView chooserView;
    public final android.widget.Button delete;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView messagePanel;
    public final android.widget.Button post;
    public final android.widget.LinearLayout registrationLayout;

    private long mDirtyFlags = -1L;

    public RegistrationFormBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 plus the five mapped views. Each cast below must match the
        // widget type in the layout, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.chooserView = (android.widget.TextView) bindings[1];
        this.delete = (android.widget.Button) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messagePanel = (android.widget.TextView) bindings[2];
        this.post = (android.widget.Button) bindings[5];
        this.registrationLayout = (android.widget.LinearLayout) bindings[3];
        setRootTag(root);
        // Marks the binding dirty at once so a first binding pass is scheduled.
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
            // Stays true from construction until executeBindings has run, because the initial -1L
            // and the 0x1L set by invalidateAll are both non-zero.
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
            // The copy and the reset happen under one lock, so a concurrent invalidateAll either
            // lands before the copy or sets the flag again afterwards and requests its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static RegistrationFormBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static RegistrationFormBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil with the registration_form layout id. When attachToRoot is
        // true, the inflated view is attached to root.
        return (RegistrationFormBinding) DataBindingUtil.<RegistrationFormBinding>inflate(inflater,
                R.layout.registration_form, root, attachToRoot, bindingComponent);
    }
    public static RegistrationFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static RegistrationFormBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with a null parent means layout parameters from a parent are not applied. bind
        // then validates the tag.
        return bind(inflater.inflate(R.layout.registration_form, null, false), bindingComponent);
    }
    public static RegistrationFormBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RegistrationFormBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged "layout/registration_form_0". Any other tag, including null,
        // ends in a RuntimeException that shows the actual tag.
        if (!"layout/registration_form_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RegistrationFormBinding(bindingComponent, view);
    }
}
