/* Stand-in for the chip-navigation-bar library (not served by any registry): a small working bar
 * with one chip per item of the menu resource named by the layout's cnb_menuResource attribute. A
 * tap selects the chip and reports its item id; setItemSelected selects one without reporting. */
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class ChipNavigationBar extends LinearLayout {
    private static final int SELECTED = Color.rgb(21, 101, 192);
    private static final int UNSELECTED = Color.WHITE;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("cnb_menuResource", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        int menuRes = values.getResourceId(0, 0);
        values.recycle();
        if (menuRes == 0) return;
        PopupMenu popup = new PopupMenu(context, this);
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView chip = new TextView(context);
            chip.setId(item.getItemId());
            chip.setText(item.getTitle());
            chip.setGravity(Gravity.CENTER);
            chip.setOnClickListener(v -> {
                setItemSelected(v.getId(), true);
                if (listener != null) listener.onItemSelected(v.getId());
            });
            addView(chip, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setItemSelected(NO_ID, true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the boolean decides whether the chip with this id is selected, so false clears
     * every chip, and the listener is never called. In the chip-navigation-bar library, the second
     * argument instead chooses whether the new selection is reported to the listener.
     */
    public void setItemSelected(int id, boolean selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView chip = (TextView) getChildAt(i);
            boolean on = selected && chip.getId() == id;
            chip.setSelected(on);
            chip.setBackgroundColor(on ? SELECTED : UNSELECTED);
            chip.setTextColor(on ? UNSELECTED : SELECTED);
        }
    }
}
