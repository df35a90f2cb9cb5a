/*
 * Arranges child views in wrapping rows, like words on a page. onMeasure and onLayout walk the
 * visible children with the same wrapping rule, the first to work out this view's size and the
 * second to place each child at its slot. The layout-param overrides make every child hold
 * MarginLayoutParams, which both passes cast to.
 */
package veltavo.tennis.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child would pass the
 * right edge. Child margins are honoured; the row height is its tallest child.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // x is the width used so far on the current row, y the top of that row, and usedWidth the
        // widest row seen.
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            // Measuring with margins lets the child's own size allow for its margins within this
            // view's spec.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a child wider than the row from leaving an empty row; it takes
            // a row alone. Example: maxWidth 100 with children 60, 50 and 30 wide: 60+50 > 100 so
            // the 50 wraps, then 50+30 = 80 fits, giving two rows.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, h);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // Only the last row's height is added here, since earlier rows are already summed into y.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's spec: EXACTLY replaces it, AT_MOST caps
        // it, UNSPECIFIED keeps it.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit here includes the left padding because x starts at getPaddingLeft; subtracting
        // it from both sides gives the same test as onMeasure, so rows break at the same children.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // The margins shift the child inside its slot, while w, with margins, advances x.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false makes ViewGroup convert other params through
     * generateLayoutParams(LayoutParams), so the casts in both passes hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
