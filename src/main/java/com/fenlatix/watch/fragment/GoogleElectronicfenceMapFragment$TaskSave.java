package com.fenlatix.watch.fragment;

import android.os.AsyncTask;

import com.fenlatix.watch.entity.Device_Geography;

class GoogleElectronicfenceMapFragment$TaskSave extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objArr) {
        return saveInBackground((Device_Geography[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onResult((String) obj);
    }

    /**
     * Always returns null, so onResult gets null.
     */
    protected String saveInBackground(Device_Geography... device_Geographys) {
        return null;
    }

    protected void onResult(String str) {
        super.onPostExecute(str);
    }
}
