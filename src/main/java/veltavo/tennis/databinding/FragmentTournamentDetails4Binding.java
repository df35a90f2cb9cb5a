/*
 * Exposes the views of the fragment_tournament_details4 layout as typed public final fields, among
 * them EditText, AutoCompleteTextView and SwitchCompat widgets. A caller obtains an instance from
 * inflate or bind. The constructor maps all fifteen slots in one mapBindings pass, clears the
 * root's binding tag and requests a first rebind. mDirtyFlags links invalidateAll,
 * hasPendingBindings and executeBindings, and each of them touches it under the instance lock.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.tennis.R;

public class FragmentTournamentDetails4Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Every slot from 1 to 14 comes from a view ID, so only the root at slot 0 is found by tag; 14
     * is the highest slot, hence the size 15.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers belong to each class: layout_1 is slot 2 in
        // FragmentTournamentDeails1Binding but slot 1 here.
        sViewsWithIds.put(R.id.layout_1, 1);
        sViewsWithIds.put(R.id.court_count, 2);
        sViewsWithIds.put(R.id.clay, 3);
        sViewsWithIds.put(R.id.hard, 4);
        sViewsWithIds.put(R.id.grass, 5);
        sViewsWithIds.put(R.id.others, 6);
        sViewsWithIds.put(R.id.layout_2, 7);
        sViewsWithIds.put(R.id.balls, 8);
        sViewsWithIds.put(R.id.switch_ans, 9);
        sViewsWithIds.put(R.id.switch_light, 10);
        sViewsWithIds.put(R.id.layout_3, 11);
        sViewsWithIds.put(R.id.info, 12);
        sViewsWithIds.put(R.id.add_extra, 13);
        sViewsWithIds.put(R.id.layout_extra, 14);
    }

    /**
     * Nonzero means a rebind is pending; no single bit is examined in this class.
     */
    private long mDirtyFlags = -1l;

    public final android.widget.ImageView addExtra;

    public final AutoCompleteTextView balls;

    public final EditText clay;

    public final TextView courtCount;

    public final EditText grass;

    public final EditText hard;

    public final android.widget.ImageView info;

    public final LinearLayout layout1;

    public final LinearLayout layout2;

    public final LinearLayout layout3;

    public final LinearLayout layoutExtra;

    private final LinearLayout mboundView0;

    public final EditText others;

    public final TextView switchAns;

    public final SwitchCompat switchLight;

    public FragmentTournamentDetails4Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.addExtra = (android.widget.ImageView) bindings[13];
        this.balls = (AutoCompleteTextView) bindings[8];
        this.clay = (EditText) bindings[3];
        this.courtCount = (TextView) bindings[2];
        this.grass = (EditText) bindings[5];
        this.hard = (EditText) bindings[4];
        this.info = (android.widget.ImageView) bindings[12];
        this.layout1 = (LinearLayout) bindings[1];
        this.layout2 = (LinearLayout) bindings[7];
        this.layout3 = (LinearLayout) bindings[11];
        this.layoutExtra = (LinearLayout) bindings[14];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's tag is cleared, because it is the only view located by tag.
        this.mboundView0.setTag(null);
        this.others = (EditText) bindings[6];
        this.switchAns = (TextView) bindings[9];
        // switch_light is cast to SwitchCompat while switch_ans is a TextView; each cast must
        // match the widget in the layout, or ClassCastException is thrown.
        this.switchLight = (SwitchCompat) bindings[10];
        setRootTag(root);
        // Runs last so every field is assigned before a rebind can be scheduled.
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
            // True from construction until executeBindings first runs, and again after each
            // invalidateAll.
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
        // With no observables there is nothing to decide, so every change report is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step. An invalidateAll that arrives
            // later sets the flag again and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FragmentTournamentDetails4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout name has no underscore before 4, unlike the other details layouts; the tag
        // check in bind uses the same spelling.
        return (FragmentTournamentDetails4Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.fragment_tournament_details4, root, attachToRoot, bindingComponent);
    }
    public static FragmentTournamentDetails4Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails4Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(veltavo.tennis.R.layout.fragment_tournament_details4, null, false), bindingComponent);
    }
    public static FragmentTournamentDetails4Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTournamentDetails4Binding bind(View view, DataBindingComponent bindingComponent) {
        // A view inflated from any layout other than fragment_tournament_details4 throws here,
        // with the tag it carried in the message.
        if (!"layout/fragment_tournament_details4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTournamentDetails4Binding(bindingComponent, view);
    }
}
