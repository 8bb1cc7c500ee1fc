/*
 * Shows a bare spinner as a modal dialog, with the window's own background made transparent so
 * only the progress bar appears over the dimmed activity.
 */
package me.nortato.library.other.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Untitled dialog that shows only a spinning progress indicator over a dimmed screen.
 */
public class NortatoProgressDialog extends Dialog {

    public NortatoProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(getContext()));
    }
}
