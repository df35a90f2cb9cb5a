/*
 * Holds references to the views of the fragment_tournament_details_3 layout, gathered once in the
 * constructor from the slot array that mapBindings returns. sViewsWithIds assigns slots 2 to 13 by
 * view ID. Slot 0 (the root) and slot 1 (forEntry) are found by tag, and the constructor clears
 * those tags. The dirty flag is set at construction and by invalidateAll, and cleared by
 * executeBindings. setVariable and onFieldChange return false, so the class itself never writes to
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import veltavo.tennis.R;

public class FragmentTournamentDetails3Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot numbers must stay below the 14 passed to mapBindings; an ID given slot 14 would need
     * that size raised too.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.entry_date, 2);
        sViewsWithIds.put(R.id.withdraw_date, 3);
        sViewsWithIds.put(R.id.entry_tab, 4);
        sViewsWithIds.put(R.id.custom_entry_system, 5);
        sViewsWithIds.put(R.id.info, 6);
        sViewsWithIds.put(R.id.singles_header, 7);
        sViewsWithIds.put(R.id.entry_format, 8);
        sViewsWithIds.put(R.id.add_entry_header, 9);
        sViewsWithIds.put(R.id.doubles_header, 10);
        sViewsWithIds.put(R.id.d_entry_format, 11);
        sViewsWithIds.put(R.id.d_add_entry_header, 12);
        sViewsWithIds.put(R.id.details_layout, 13);
    }

    /**
     * The initial -1 marks every bit dirty; the constructor's invalidateAll then narrows it to
     * 0x1.
     */
    private long mDirtyFlags = -1l;

    public final Button addEntryHeader;

    public final CheckBox customEntrySystem;

    public final Button dAddEntryHeader;

    public final LinearLayout dEntryFormat;

    public final LinearLayout detailsLayout;

    public final LinearLayout doublesHeader;

    public final EditText entryDate;

    public final LinearLayout entryFormat;

    public final LinearLayout entryTab;

    public final LinearLayout forEntry;

    public final android.widget.ImageView info;

    private final LinearLayout mboundView0;

    public final LinearLayout singlesHeader;

    public final EditText withdrawDate;

    public FragmentTournamentDetails3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Example: entry_date maps to slot 2 above, so bindings[2] is cast to EditText and stored
        // in entryDate. A view whose class does not match its cast throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.addEntryHeader = (Button) bindings[9];
        this.customEntrySystem = (CheckBox) bindings[5];
        this.dAddEntryHeader = (Button) bindings[12];
        this.dEntryFormat = (LinearLayout) bindings[11];
        this.detailsLayout = (LinearLayout) bindings[13];
        this.doublesHeader = (LinearLayout) bindings[10];
        this.entryDate = (EditText) bindings[2];
        this.entryFormat = (LinearLayout) bindings[8];
        this.entryTab = (LinearLayout) bindings[4];
        this.forEntry = (LinearLayout) bindings[1];
        // forEntry is not in sViewsWithIds, so mapBindings found it through its binding tag;
        // clearing that tag frees it for the app.
        this.forEntry.setTag(null);
        this.info = (android.widget.ImageView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.singlesHeader = (LinearLayout) bindings[7];
        this.withdrawDate = (EditText) bindings[3];
        setRootTag(root);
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
        // Always false: no layout variables exist to accept a value.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing after the swap reads dirtyFlags, because the layout has no binding expressions
        // to re-evaluate.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FragmentTournamentDetails3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil creating this class for the
        // fragment_tournament_details_3 layout ID.
        return (FragmentTournamentDetails3Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.fragment_tournament_details_3, root, attachToRoot, bindingComponent);
    }
    public static FragmentTournamentDetails3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails3Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // This form always passes through the tag check in bind before the constructor runs.
        return bind(inflater.inflate(veltavo.tennis.R.layout.fragment_tournament_details_3, null, false), bindingComponent);
    }
    public static FragmentTournamentDetails3Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails3Binding bind(View view, DataBindingComponent bindingComponent) {
        // The check happens before construction, so a wrong view never reaches mapBindings.
        if (!"layout/fragment_tournament_details_3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTournamentDetails3Binding(bindingComponent, view);
    }
}
