// Stand-in for magicshow's text input dialog (com.zero.magicshow.stickers, not served): a text
// field (android.R.id.edit) and a confirm button (android.R.id.button1) that hands the dialog to
// the confirm listener, which reads getContent() and closes it.
package com.zero.magicshow.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(InputDialog dialog);
    }

    private final EditText editText;
    private OnConfirmListener onConfirmListener;

    public InputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setId(android.R.id.edit);
        editText.setHint("请输入文字");
        layout.addView(editText);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public String getContent() {
        return editText.getText().toString();
    }
}
