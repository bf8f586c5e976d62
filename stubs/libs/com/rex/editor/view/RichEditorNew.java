// Stand-in for com.rex.editor.view.RichEditorNew (a fork of wasabeef's RichEditor): hands on to the served jp.wasabeef:richeditor-android RichEditor.
package com.rex.editor.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

public class RichEditorNew extends RichEditor {

    public RichEditorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A disabled editor shows its HTML read-only. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setInputEnabled(enabled);
    }
}
