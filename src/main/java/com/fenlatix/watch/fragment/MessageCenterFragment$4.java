package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.fenlatix.watch.R;

/**
 * Asks for confirmation before clearing all messages; the negative button just closes the dialog.
 */
class MessageCenterFragment$4
    implements View.OnClickListener
{
    final MessageCenterFragment fragment;

    MessageCenterFragment$4(MessageCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
        builder.setTitle(this.fragment.activity.getResources().getString(R.string.clear_all_messages_title));
        builder.setPositiveButton(this.fragment.activity.getResources().getString(R.string.confirm_btn), new MessageCenterFragment$4$1(this)).setNegativeButton(this.fragment.activity.getResources().getString(R.string.cancel_btn), null);
        builder.show();
    }
}
