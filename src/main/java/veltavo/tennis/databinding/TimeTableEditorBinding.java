/*
 * Exposes the views of the time_table_editor layout as typed fields. The layout has a title, a
 * post button and three TextInputLayout wrappers, each paired with the EditText inside it for
 * court, date and time. The factory overloads either call DataBindingUtil with the layout id or
 * inflate the layout and pass it to bind. bind rejects any root whose tag does not name this
 * layout, then constructs the binding. Construction walks the tree once and casts each slot into a
 * final field. Because no variables are bound, the binding pass only clears the shared mDirtyFlags
 * under the instance lock.
 */
package veltavo.tennis.databinding;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import veltavo.tennis.R;

public class TimeTableEditorBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Orders the ids so each wrapper sits just before its text field. For example, court is at 2
     * and courtText at 3, date at 4 and dateText at 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.court, 2);
        sViewsWithIds.put(R.id.court_text, 3);
        sViewsWithIds.put(R.id.date, 4);
        sViewsWithIds.put(R.id.date_text, 5);
        sViewsWithIds.put(R.id.time, 6);
        sViewsWithIds.put(R.id.time_text, 7);
        sViewsWithIds.put(R.id.post, 8);
    }
    // views
    public final android.support.design.widget.TextInputLayout court;
    public final android.widget.EditText courtText;
    public final android.support.design.widget.TextInputLayout date;
    public final android.widget.EditText dateText;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.Button post;
    public final android.support.design.widget.TextInputLayout time;
    public final android.widget.EditText timeText;
    public final android.widget.TextView title;

    /**
     * Starts with all bits set, so a pending binding is reported even before invalidateAll narrows
     * the value to 0x1L.
     */
    private long mDirtyFlags = -1L;

    public TimeTableEditorBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Nine slots cover the root at 0 and the eight ids at 1 to 8. A widget type in the layout
        // that differs from a cast below throws ClassCastException during construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.court = (android.support.design.widget.TextInputLayout) bindings[2];
        this.courtText = (android.widget.EditText) bindings[3];
        this.date = (android.support.design.widget.TextInputLayout) bindings[4];
        this.dateText = (android.widget.EditText) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the layout tag from the root now that bind has confirmed it.
        this.mboundView0.setTag(null);
        this.post = (android.widget.Button) bindings[8];
        this.time = (android.support.design.widget.TextInputLayout) bindings[6];
        this.timeText = (android.widget.EditText) bindings[7];
        this.title = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the base class. Here that pass only clears the dirty
        // flag.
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
        // The layout declares no variables, so every variable id is refused.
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
            dirtyFlags = mDirtyFlags;
            // Resets the flags to zero under the lock, so hasPendingBindings reports false after
            // this pass.
            mDirtyFlags = 0;
        }
    }

    public static TimeTableEditorBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
    public static TimeTableEditorBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        // Relies on the generic type argument for the return type and passes the time_table_editor
        // layout id, the parent and the attach choice to DataBindingUtil.
        return DataBindingUtil.<TimeTableEditorBinding>inflate(inflater,
                R.layout.time_table_editor, root, attachToRoot, bindingComponent);
    }
    public static TimeTableEditorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }
    public static TimeTableEditorBinding inflate(LayoutInflater inflater,
            android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag is
        // still validated.
        return bind(inflater.inflate(R.layout.time_table_editor, null, false), bindingComponent);
    }
    public static TimeTableEditorBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TimeTableEditorBinding bind(android.view.View view, 
            android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/time_table_editor_0" is accepted. Any other tag, including
        // null, throws a RuntimeException that shows the tag found.
        if (!"layout/time_table_editor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TimeTableEditorBinding(bindingComponent, view);
    }
}
