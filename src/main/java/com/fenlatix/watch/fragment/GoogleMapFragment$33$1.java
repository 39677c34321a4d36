package com.fenlatix.watch.fragment;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;

/**
 * Sends message code 4082 to the bound service; the click is ignored when no messenger is bound.
 */
class GoogleMapFragment$33$1
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        try
        {
            if (parent.fragment.serviceMessenger != null)
            {
                Message message = Message.obtain();
                message.what = 4082;
                parent.fragment.serviceMessenger.send(message);
            }
        }
        catch (RemoteException exception)
        {
            // A dead remote service only logs a stack trace.
            exception.printStackTrace();
        }
    }

    final GoogleMapFragment$33 parent;

    GoogleMapFragment$33$1(GoogleMapFragment$33 parent)
    {
        this.parent = parent;
    }
}
