/*
 * Dialog that puts a new and an old value side by side and reports the user's choice as a
 * ChangePartyMessage on the default EventBus. The confirm button posts true and cancel posts
 * false, and each then dismisses the dialog.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrino.ecs_c04.logic.model.eventbus.ChangePartyMessage;
import com.syrino.ecs_c04_hlwft.R;

import org.greenrobot.eventbus.EventBus;

public class ChooseUserInfoDialog extends Dialog {
    private String newInfo;
    private String oldInfo;
    TextView tvNew;
    TextView tvOld;
    Button confirm;
    Button cancel;

    public ChooseUserInfoDialog(@NonNull Context context, String newInfo, String oldInfo) {
        super(context);
        this.newInfo = newInfo;
        this.oldInfo = oldInfo;
        // Logs the new value at debug level under a fixed tag each time the dialog is constructed.
        Log.d("FXT", "NEW " + newInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_user_info);
        tvNew = (TextView) findViewById(R.id.tv_new);
        tvOld = (TextView) findViewById(R.id.tv_old);
        confirm = (Button) findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.btn_confirm);
        cancel = (Button) findViewById(com.syrino.ecs_c04_hlwft_chengdutielu.R.id.btn_cancel);
        // The texts are set from the fields only when the dialog is first created, so later
        // changes to the fields do not update what is shown.
        tvNew.setText(newInfo);
        tvOld.setText(oldInfo);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangePartyMessage(true));
                dismiss();
            }
        });
        // Dismissing by the back key or an outside touch bypasses both listeners, so no message is
        // posted in that case.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ChangePartyMessage(false));
                dismiss();
            }
        });
    }
}
