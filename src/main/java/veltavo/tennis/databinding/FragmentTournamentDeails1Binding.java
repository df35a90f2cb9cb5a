/*
 * Gives typed access to the views of the fragment_tournament_deails_1 layout. The static inflate
 * and bind methods build an instance, whose constructor walks the view tree once through
 * mapBindings and copies each array slot into a public final field. mDirtyFlags is shared by
 * invalidateAll, hasPendingBindings and executeBindings under the instance lock. No variables are
 * declared, so a rebind only clears that flag.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import veltavo.tennis.R;

public class FragmentTournamentDeails1Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view ID to its slot in the array that mapBindings returns. Slot 0 is the root, and
     * slot 1 (contactInfoContainer) is absent here because mapBindings finds it by its tag. The
     * top slot, 11, fixes the array size of 12 passed in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_1, 2);
        sViewsWithIds.put(R.id.titleview, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.location_v, 5);
        sViewsWithIds.put(R.id.location, 6);
        sViewsWithIds.put(R.id.map, 7);
        sViewsWithIds.put(R.id.add_button, 8);
        sViewsWithIds.put(R.id.layout_2, 9);
        sViewsWithIds.put(R.id.start_date, 10);
        sViewsWithIds.put(R.id.end_date, 11);
    }

    /**
     * Starts at -1 so every bit reads as dirty; any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1l;

    public final android.widget.ImageView addButton;

    public final LinearLayout contactInfoContainer;

    public final EditText endDate;

    public final LinearLayout layout1;

    public final LinearLayout layout2;

    public final EditText location;

    public final LinearLayout locationV;

    public final android.widget.ImageView map;

    private final LinearLayout mboundView0;

    public final EditText startDate;

    public final EditText title;

    public final TextInputLayout titleview;

    public FragmentTournamentDeails1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.addButton = (android.widget.ImageView) bindings[8];
        this.contactInfoContainer = (LinearLayout) bindings[1];
        // Clears the tag mapBindings used to find this view, leaving the tag free for app code;
        // mboundView0 is cleared the same way.
        this.contactInfoContainer.setTag(null);
        this.endDate = (EditText) bindings[11];
        this.layout1 = (LinearLayout) bindings[2];
        this.layout2 = (LinearLayout) bindings[9];
        this.location = (EditText) bindings[6];
        this.locationV = (LinearLayout) bindings[5];
        this.map = (android.widget.ImageView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.startDate = (EditText) bindings[10];
        this.title = (EditText) bindings[4];
        this.titleview = (TextInputLayout) bindings[3];
        setRootTag(root);
        // Sets the flag and requests a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1l;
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
        // The layout declares no variables, so every variable ID is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Swaps the flags to zero under the lock so a concurrent invalidateAll is not lost.
        // Clearing them is the whole effect, and no view is touched.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FragmentTournamentDeails1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDeails1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentTournamentDeails1Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.fragment_tournament_deails_1, root, attachToRoot, bindingComponent);
    }
    public static FragmentTournamentDeails1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDeails1Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so parent layout params are not applied,
        // then passes the result through the tag check in bind.
        return bind(inflater.inflate(veltavo.tennis.R.layout.fragment_tournament_deails_1, null, false), bindingComponent);
    }
    public static FragmentTournamentDeails1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDeails1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged exactly with this layout string is accepted; a null tag or one from
        // another layout throws RuntimeException naming the tag.
        if (!"layout/fragment_tournament_deails_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTournamentDeails1Binding(bindingComponent, view);
    }
}
