/*
 * Click handler that asks the fragment's bound service to connect by sending it a MSG_CONNECT
 * message through serviceMessenger.
 */
package com.fenlatix.watch.fragment;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;

import com.fenlatix.watch.bluetooth.BluetoothService;

class MapFragment$34$1 implements View.OnClickListener
{
    final MapFragment$34 parent;

    MapFragment$34$1(MapFragment$34 parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // With no messenger the click does nothing. A RemoteException from send is printed and
            // swallowed.
            if (this.parent.fragment.serviceMessenger != null)
            {
                Message message = Message.obtain();
                message.what = BluetoothService.MSG_CONNECT;
                this.parent.fragment.serviceMessenger.send(message);
                return;
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
}
