/*
 * Stand-in for the GroMore mediation SDK: a loadable ad.
 */
package com.bytedance.msdk.api.base;

import com.bytedance.msdk.api.GMAdEcpmInfo;

public abstract class TTLoadBase {
    public abstract GMAdEcpmInfo getShowEcpm();
}
