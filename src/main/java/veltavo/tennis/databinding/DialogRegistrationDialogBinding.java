/*
 * Binds the registration dialog layout: one walk over the inflated view tree fills a final field
 * for each of the fourteen ID'd views plus the root. The layout declares no variables or
 * expressions, so binding only clears dirty flags. Instances come from the static inflate or bind
 * methods, and bind first checks the root's layout tag.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class DialogRegistrationDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the array mapBindings returns; slot 0 is the root, so the
     * mapped views take slots 1 to 14.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.singles_reg_layout, 1);
        sViewsWithIds.put(R.id.singles_text, 2);
        sViewsWithIds.put(R.id.singles_switch, 3);
        sViewsWithIds.put(R.id.doubles_reg_layout, 4);
        sViewsWithIds.put(R.id.doubles_text, 5);
        sViewsWithIds.put(R.id.doubles_switch, 6);
        sViewsWithIds.put(R.id.singles_withd_layout, 7);
        sViewsWithIds.put(R.id.singles_text_withdraw, 8);
        sViewsWithIds.put(R.id.singles_switch_withdraw, 9);
        sViewsWithIds.put(R.id.doubles_withd_layout, 10);
        sViewsWithIds.put(R.id.doubles_text__withdraw, 11);
        sViewsWithIds.put(R.id.doubles_switch__withdraw, 12);
        sViewsWithIds.put(R.id.button_panel, 13);
        sViewsWithIds.put(R.id.change_button, 14);
    }
    // views
    public final android.widget.Button changeButton;
    public final android.widget.LinearLayout buttonPanel;
    public final android.widget.LinearLayout doublesRegLayout;
    public final android.widget.LinearLayout doublesWithdLayout;
    public final android.widget.LinearLayout singlesRegLayout;
    public final android.widget.LinearLayout singlesWithdLayout;
    /**
     * The root layout has no ID, so it sits in slot 0 and stays private.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.SwitchCompat doublesSwitch;
    public final android.support.v7.widget.SwitchCompat doublesSwitchWithdraw;
    public final android.support.v7.widget.SwitchCompat singlesSwitch;
    public final android.support.v7.widget.SwitchCompat singlesSwitchWithdraw;
    public final android.widget.TextView doublesText;
    public final android.widget.TextView doublesTextWithdraw;
    public final android.widget.TextView singlesText;
    public final android.widget.TextView singlesTextWithdraw;

    public DialogRegistrationDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 15 slots: the root plus the fourteen mapped views. Each cast below must match the view
        // type in the layout, or it throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.buttonPanel = (android.widget.LinearLayout) bindings[13];
        this.changeButton = (android.widget.Button) bindings[14];
        this.doublesRegLayout = (android.widget.LinearLayout) bindings[4];
        this.doublesSwitch = (android.support.v7.widget.SwitchCompat) bindings[6];
        this.doublesSwitchWithdraw = (android.support.v7.widget.SwitchCompat) bindings[12];
        this.doublesText = (android.widget.TextView) bindings[5];
        this.doublesTextWithdraw = (android.widget.TextView) bindings[11];
        this.doublesWithdLayout = (android.widget.LinearLayout) bindings[10];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, once the views are mapped.
        this.mboundView0.setTag(null);
        this.singlesRegLayout = (android.widget.LinearLayout) bindings[1];
        this.singlesSwitch = (android.support.v7.widget.SwitchCompat) bindings[3];
        this.singlesSwitchWithdraw = (android.support.v7.widget.SwitchCompat) bindings[9];
        this.singlesText = (android.widget.TextView) bindings[2];
        this.singlesTextWithdraw = (android.widget.TextView) bindings[8];
        this.singlesWithdLayout = (android.widget.LinearLayout) bindings[7];
        setRootTag(root);
        // Marks the binding dirty so a first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this layout uses.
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
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock; with no expressions there is nothing else to
        // apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /**
     * Starts with every bit set; field initialisers run before the constructor body, whose
     * invalidateAll narrows it to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public static DialogRegistrationDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static DialogRegistrationDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates and binds in one step; attachToRoot decides
        // whether the view is added to root.
        return (DialogRegistrationDialogBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.dialog_registration_dialog, root, attachToRoot, bindingComponent);
    }
    public static DialogRegistrationDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DialogRegistrationDialogBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no layout params come from one, then binds through bind.
        return bind(inflater.inflate(veltavo.tennis.R.layout.dialog_registration_dialog, null, false), bindingComponent);
    }
    public static DialogRegistrationDialogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogRegistrationDialogBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; any other view throws.
        if (!"layout/dialog_registration_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogRegistrationDialogBinding(bindingComponent, view);
    }
}
