/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider.TextInputProvider): the text box of the
 * conversation screen; setEditTextContent puts text into the box of the screen that is open (or into the
 * next one that opens).
 */
package io.rong.imkit.widget.provider;

import android.widget.EditText;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider.MainInputProvider {

    private EditText mEditText;
    private CharSequence mPending;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public void setEditTextContent(CharSequence content) {
        if (mEditText != null) {
            mEditText.setText(content);
            mEditText.setSelection(mEditText.getText().length());
            mEditText.requestFocus();
        } else {
            mPending = content;
        }
    }

    /** Called by the conversation screen when it shows its text box. */
    public void bindEditText(EditText editText) {
        mEditText = editText;
        if (mPending != null && editText != null) {
            CharSequence text = mPending;
            mPending = null;
            setEditTextContent(text);
        }
    }

    /** Called by the conversation screen when its text box goes away. */
    public void unbindEditText(EditText editText) {
        if (mEditText == editText) {
            mEditText = null;
        }
    }
}
