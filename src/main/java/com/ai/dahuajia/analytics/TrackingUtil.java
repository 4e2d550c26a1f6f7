package com.ai.dahuajia.analytics;

import org.keepalive.guard.ProcessBridge;

public class TrackingUtil {


    public static boolean isTrackingEnabled() {
        int enable = 0;
        int writeChannel2 = ProcessBridge.readInt("", enable);
        if (writeChannel2==1){
            return true;
        }else{
            return false;
        }
    }

}
