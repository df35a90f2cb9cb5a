/*
 * Binds the draw dialog's text-input layout: a single traversal of the inflated tree fills a final
 * field for each of the thirteen ID'd views, with the root exposed as layout. No variables or
 * expressions are declared, so a rebind only clears the dirty flags. The static inflate and bind
 * methods are the entry points, and bind checks the root's layout tag first.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class DrawDialogTextInputBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 to 13 of the bindings array; slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.normalView, 1);
        sViewsWithIds.put(R.id.lite_chooser_layout, 2);
        sViewsWithIds.put(R.id.normal_parent_layout, 3);
        sViewsWithIds.put(R.id.player_1, 4);
        sViewsWithIds.put(R.id.player_1_edittext, 5);
        sViewsWithIds.put(R.id.player_2, 6);
        sViewsWithIds.put(R.id.player_2_edittext, 7);
        sViewsWithIds.put(R.id.chooser_parent_layout, 8);
        sViewsWithIds.put(R.id.change_layout, 9);
        sViewsWithIds.put(R.id.button_panel, 10);
        sViewsWithIds.put(R.id.ok_button, 11);
        sViewsWithIds.put(R.id.remove_button, 12);
        sViewsWithIds.put(R.id.cancel_button, 13);
    }
    // views
    public final android.widget.Button cancelButton;
    public final android.widget.LinearLayout buttonPanel;
    public final android.widget.LinearLayout changeLayout;
    /**
     * The root view, taken from slot 0 because it has no ID.
     */
    public final android.widget.LinearLayout layout;
    public final android.widget.LinearLayout liteChooserLayout;
    public final android.widget.LinearLayout normalParentLayout;
    public final android.widget.LinearLayout chooserParentLayout;
    public final android.widget.Button okButton;
    public final android.widget.Button removeButton;
    public final android.widget.TextView normalView;
    public final android.widget.AutoCompleteTextView player1Edittext;
    public final android.widget.AutoCompleteTextView player2Edittext;
    public final android.support.design.widget.TextInputLayout player1;
    public final android.support.design.widget.TextInputLayout player2;

    public DrawDialogTextInputBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 14 slots: the root plus thirteen mapped views; every cast below must match the layout's
        // view type or it throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.buttonPanel = (android.widget.LinearLayout) bindings[10];
        this.cancelButton = (android.widget.Button) bindings[13];
        this.changeLayout = (android.widget.LinearLayout) bindings[9];
        this.chooserParentLayout = (android.widget.LinearLayout) bindings[8];
        this.layout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind matched.
        this.layout.setTag(null);
        this.liteChooserLayout = (android.widget.LinearLayout) bindings[2];
        this.normalParentLayout = (android.widget.LinearLayout) bindings[3];
        this.normalView = (android.widget.TextView) bindings[1];
        this.okButton = (android.widget.Button) bindings[11];
        this.player1 = (android.support.design.widget.TextInputLayout) bindings[4];
        this.player1Edittext = (android.widget.AutoCompleteTextView) bindings[5];
        this.player2 = (android.support.design.widget.TextInputLayout) bindings[6];
        this.player2Edittext = (android.widget.AutoCompleteTextView) bindings[7];
        this.removeButton = (android.widget.Button) bindings[12];
        setRootTag(root);
        // Schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is this binding's only flag.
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
        // There are no variables, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so nothing ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and resets the flags under the lock; no expressions remain to apply.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /**
     * All bits start set, then the constructor's invalidateAll reduces them to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    public static DrawDialogTextInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static DrawDialogTextInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into root and binds together; attachToRoot chooses whether the
        // view joins root.
        return (DrawDialogTextInputBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, veltavo.tennis.R.layout.draw_dialog_text_input, root, attachToRoot, bindingComponent);
    }
    public static DrawDialogTextInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DrawDialogTextInputBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view to bind.
        return bind(inflater.inflate(veltavo.tennis.R.layout.draw_dialog_text_input, null, false), bindingComponent);
    }
    public static DrawDialogTextInputBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DrawDialogTextInputBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag.
        if (!"layout/draw_dialog_text_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DrawDialogTextInputBinding(bindingComponent, view);
    }
}
