/*
 * A dialog the user cannot cancel, holding one message and one confirm button. The views are made
 * in the constructor and laid out in onCreate, so the chained setters work before show.
 */
package com.obratix.android.uo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one confirm button; confirming tells the listener and closes the dialog.
 */
public class CustomDialog extends Dialog {

    public interface OnConfirmClickListener {
        void doConfirm();
    }

    private final TextView mContent;
    private final Button mConfirm;

    public CustomDialog(Context context) {
        super(context);
        setCancelable(false);
        mContent = new TextView(context);
        mConfirm = new Button(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Message first and button second; GameSdkProxyTest's confirm helper reads them by these
        // indexes.
        layout.addView(mContent);
        layout.addView(mConfirm);
        setContentView(layout);
    }

    public CustomDialog setContent(String content) {
        mContent.setText(content);
        return this;
    }

    public CustomDialog setConfirmButton(String text, final OnConfirmClickListener listener) {
        mConfirm.setText(text);
        // Each call replaces the earlier click handler; the listener must be non-null, and it runs
        // before dismiss closes the dialog.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doConfirm();
                dismiss();
            }
        });
        return this;
    }
}
