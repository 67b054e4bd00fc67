// Stand-in for the maker's ad SDK (an ad service, not rebuilt): an empty activity that closes
// when CloseInterEvent is posted on EventBus.
package com.fw.basemodules.animal;

import android.app.Activity;
import android.os.Bundle;

import com.fw.basemodules.event.CloseInterEvent;

import de.greenrobot.event.EventBus;

public class LionIRD extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CloseInterEvent event) {
        finish();
    }
}
