package org.obnoren.device;

/** Where the device is registered: the app supplies the hosts and paths. */
public abstract class DefaultDeviceInfo {

    /** The activation (register) host. */
    public abstract String getUploadHost();

    /** The install-referrer host. */
    public abstract String getReferrerHost();

    /** The register path on the upload host. */
    public abstract String getSdkTag();

    public abstract String getInfoPath();
}
