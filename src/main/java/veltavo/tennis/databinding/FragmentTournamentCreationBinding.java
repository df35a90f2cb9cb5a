/*
 * Binds the tournament creation fragment layout, filling a final field for each of its five ID'd
 * views and exposing the root as scView. With no variables or expressions, a rebind only resets
 * the dirty flags. Instances come from inflate or bind, and bind checks the layout tag first.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class FragmentTournamentCreationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 to 5; slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mainScrollView, 1);
        sViewsWithIds.put(R.id.main_layout, 2);
        sViewsWithIds.put(R.id.left, 3);
        sViewsWithIds.put(R.id.right, 4);
        sViewsWithIds.put(R.id.right_text, 5);
    }
    // views
    public final android.widget.ImageView left;
    public final android.widget.ImageView right;
    public final android.widget.LinearLayout mainLayout;
    /**
     * Root view from slot 0, as it has no ID.
     */
    public final android.widget.LinearLayout scView;
    public final android.widget.ScrollView mainScrollView;
    public final android.widget.TextView rightText;

    public FragmentTournamentCreationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root and five mapped views; a cast that does not match the layout's view
        // type throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.left = (android.widget.ImageView) bindings[3];
        this.mainLayout = (android.widget.LinearLayout) bindings[2];
        this.mainScrollView = (android.widget.ScrollView) bindings[1];
        this.right = (android.widget.ImageView) bindings[4];
        this.rightText = (android.widget.TextView) bindings[5];
        this.scView = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag once mapping is done.
        this.scView.setTag(null);
        setRootTag(root);
        // Schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use.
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
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so no change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock; there is nothing to bind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /**
     * All bits start set until invalidateAll in the constructor narrows them to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public static FragmentTournamentCreationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentCreationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates into root and binds in one call; attachToRoot controls attachment.
        return (FragmentTournamentCreationBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.fragment_tournament_creation, root, attachToRoot, bindingComponent);
    }
    public static FragmentTournamentCreationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentCreationBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds via bind.
        return bind(inflater.inflate(veltavo.tennis.R.layout.fragment_tournament_creation, null, false), bindingComponent);
    }
    public static FragmentTournamentCreationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentCreationBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view without this layout's tag throws.
        if (!"layout/fragment_tournament_creation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTournamentCreationBinding(bindingComponent, view);
    }
}
