/*
 * Logs every broadcast it receives at info level and looks at the intent extras, but starts no
 * other work.
 */
package com.solvarix.leadretrival.xporience.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("=====>", "$$$$$$$$$ MyReceiver onReceive=====>");
        Bundle extras = intent.getExtras();
        if (null != extras) {
            extras.containsKey("message");
        }
    }

}
