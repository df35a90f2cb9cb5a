/*
 * Binds the views of the fragment_tournament_details_2 layout to public final fields so callers
 * need not look them up one by one. The inflate overloads reach the constructor through bind or
 * through DataBindingUtil. The constructor fills the fields from one mapBindings pass and then
 * flags the binding dirty. No variables or observed fields exist, so executeBindings never changes
 * a view.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.tennis.R;

public class FragmentTournamentDetails2Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot 0 is the root and slots 1 to 7 all come from these IDs, so no child is located by tag;
     * the highest slot, 7, gives the array size 8 used below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.file_upload_info, 1);
        sViewsWithIds.put(R.id.layout, 2);
        sViewsWithIds.put(R.id.categories_layout, 3);
        sViewsWithIds.put(R.id.lable, 4);
        sViewsWithIds.put(R.id.checkbox_male, 5);
        sViewsWithIds.put(R.id.checkbox_female, 6);
        sViewsWithIds.put(R.id.match_selection_layout, 7);
    }

    /**
     * Bit field of pending changes; after construction only 0x1 is ever set, and executeBindings
     * resets it to 0.
     */
    private long mDirtyFlags = -1l;

    public final LinearLayout categoriesLayout;

    public final TextView checkboxFemale;

    public final TextView checkboxMale;

    public final android.widget.ImageView fileUploadInfo;

    public final TextView lable;

    public final LinearLayout layout;

    public final LinearLayout matchSelectionLayout;

    private final LinearLayout mboundView0;

    public FragmentTournamentDetails2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.categoriesLayout = (LinearLayout) bindings[3];
        this.checkboxFemale = (TextView) bindings[6];
        this.checkboxMale = (TextView) bindings[5];
        this.fileUploadInfo = (android.widget.ImageView) bindings[1];
        this.lable = (TextView) bindings[4];
        this.layout = (LinearLayout) bindings[2];
        this.matchSelectionLayout = (LinearLayout) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root is the only view whose binding tag is cleared, since every other field was
        // matched by ID rather than by tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock orders this write with the read-and-clear in executeBindings when the two run
        // on different threads.
        synchronized(this) {
                mDirtyFlags = 0x1l;
        }
        // Lets the library schedule executeBindings instead of running it here.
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
        // Nothing observable is registered, so no field change can mark this binding dirty.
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
    public static FragmentTournamentDetails2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; the four-argument overload lets a
        // caller supply its own.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentTournamentDetails2Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.fragment_tournament_details_2, root, attachToRoot, bindingComponent);
    }
    public static FragmentTournamentDetails2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails2Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false returns the layout's root itself,
        // which bind then checks.
        return bind(inflater.inflate(veltavo.tennis.R.layout.fragment_tournament_details_2, null, false), bindingComponent);
    }
    public static FragmentTournamentDetails2Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails2Binding bind(View view, DataBindingComponent bindingComponent) {
        // The expected tag names this layout with the suffix _0; a view inflated from any other
        // layout fails here with a RuntimeException.
        if (!"layout/fragment_tournament_details_2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTournamentDetails2Binding(bindingComponent, view);
    }
}
