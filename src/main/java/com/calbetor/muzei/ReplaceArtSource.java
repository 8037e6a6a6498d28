/*
 * A Service with no work of its own; onBind returns null, so binding yields no interface.
 */
package com.calbetor.muzei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReplaceArtSource extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
