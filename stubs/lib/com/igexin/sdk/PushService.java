// Plain stand-in for the Getui push SDK (not served): the push service. Once started it hands the
// app's client id (made once per install) to the intent service registered with PushManager.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class<?> receiver = PushManager.getInstance().intentService;
        if (receiver != null) {
            String cid = getSharedPreferences("push_stand_in", MODE_PRIVATE).getString("cid", "");
            if (cid.isEmpty()) {
                cid = UUID.randomUUID().toString().replace("-", "");
                getSharedPreferences("push_stand_in", MODE_PRIVATE).edit().putString("cid", cid).apply();
            }
            startService(new Intent(this, receiver).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
