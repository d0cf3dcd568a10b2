/*
 * Builds a bottom-aligned, full-width dialog from R.layout.dialog_bottom and fills its title and
 * three button slots through a fluent chain. builder() must run first, because every setter and
 * show look up views on the dialog it creates. Slots left unset keep the layout's visibility;
 * setting one makes it visible and wires a click that dismisses the dialog before calling the
 * given listener.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elneren.shixipc.R;

/** Bottom sheet with a title and up to three choices (icon + text); a choice closes it. */
public class BottomDialog {
    private final Context context;
    private Dialog dialog;

    public BottomDialog(Context context) {
        this.context = context;
    }

    public BottomDialog builder() {
        // A new Dialog on each call, so calling builder again discards earlier settings.
        dialog = new Dialog(context, R.style.core_dialog);
        dialog.setContentView(R.layout.dialog_bottom);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView so the window spans the screen width and wraps its content
        // height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public BottomDialog setTitle(String title) {
        TextView tv = dialog.findViewById(R.id.core_bottom_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
        return this;
    }

    public BottomDialog setOneButton(int iconRes, String text, View.OnClickListener listener) {
        return setButton(R.id.core_bottom_btn1, iconRes, text, listener);
    }

    public BottomDialog setTwoButton(int iconRes, String text, View.OnClickListener listener) {
        return setButton(R.id.core_bottom_btn2, iconRes, text, listener);
    }

    public BottomDialog setThreeButton(String text, View.OnClickListener listener) {
        // The third slot takes no icon; 0 makes setButton skip the drawable.
        return setButton(R.id.core_bottom_btn3, 0, text, listener);
    }

    private BottomDialog setButton(int id, int iconRes, String text, View.OnClickListener listener) {
        TextView button = dialog.findViewById(id);
        button.setText(text);
        if (iconRes != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconRes);
            // 28 dp in pixels, e.g. density 3.0 gives an 84 px square.
            int size = (int) (28 * context.getResources().getDisplayMetrics().density);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
            // or the icon has zero size.
            icon.setBounds(0, 0, size, size);
            button.setCompoundDrawables(icon, null, null, null);
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // Dismissed before the listener runs, so the sheet closes even with a null listener.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
