package com.fenlatix.watch.fragment;

import android.app.AlertDialog;
import android.view.View;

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
        builder.setTitle(this.fragment.activity.getResources().getString(2131231038));
        builder.setPositiveButton(this.fragment.activity.getResources().getString(2131230776), new MessageCenterFragment$4$1(this)).setNegativeButton(this.fragment.activity.getResources().getString(2131230777), null);
        builder.show();
    }
}
