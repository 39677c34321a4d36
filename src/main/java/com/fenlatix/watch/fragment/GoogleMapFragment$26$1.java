package com.fenlatix.watch.fragment;

/**
 * Closes the progress dialog once the trace load ends, whichever way it ended.
 */
class GoogleMapFragment$26$1
    implements Runnable
{

    @Override
    public void run()
    {
        if (parent.fragment.progressDialog != null)
        {
            parent.fragment.progressDialog.dismiss();
        }
    }

    final GoogleMapFragment$26 parent;

    GoogleMapFragment$26$1(GoogleMapFragment$26 parent)
    {
        this.parent = parent;
    }
}
