/*
 * Stand-in for the activation SDK's register request: a DeviceRequest to the device-info
 * provider's upload host plus its SDK path, whose body is a JSON object with the trigger source,
 * client id, app and device fields and the encoded device record (PayloadEncoder).
 */
package org.activation.core.request;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.activation.core.sdk.ActivationRecord;
import org.app.sdk.store.PrefStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obnoren.device.DeviceManager;
import org.obnoren.vivv.channel.DeviceIdCache;
import org.obnoren.vivv.channel.PayloadEncoder;
import org.quaroro.client.request.DeviceRequest;
import org.zalteno.core.SdkFacade;

public class RegisterRequest extends DeviceRequest {

    /** The key that masks the body, and the server's answer. */
    public static final byte KEY = (byte) 0x6b;

    private final String source;

    public RegisterRequest(Context context, String source) {
        super(context);
        this.source = source;
    }

    @Override
    protected byte[] buildBody() {
        Context context = getContext();
        try {
            JSONObject body = new JSONObject()
                    .put("source", source)
                    .put("event", getEventName())
                    .put("clientId", PrefStore.getClientCode())
                    .put("appKey", getAppKey())
                    .put("appName", getAppName(context))
                    .put("product", getProductName())
                    .put("channel", getChannel(context))
                    .put("deviceId", getDeviceId(context))
                    .put("versionCode", SdkFacade.getVersionCode())
                    .put("deviceIds", new JSONArray(DeviceIdCache.getDeviceIds()))
                    .put("permissions", new JSONArray(getPermissions(context)));
            PayloadEncoder.EncodedPayload encoded = PayloadEncoder.encodePayload(
                    PayloadEncoder.parseRecord(context, new ActivationRecord(source, DeviceIdCache.getDeviceIds())),
                    SdkFacade.isPrivacyAllowed());
            if (encoded != null) {
                body.put("payload", encoded.payload).put("key", encoded.key).put("checksum", encoded.checksum)
                        .put("payloadType", encoded.version);
            }
            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte getEncryptionKey() {
        return KEY;
    }

    @Override
    public byte getVersion() {
        return 1;
    }

    @Override
    public String getUrlString() {
        return DeviceManager.getProvider().getUploadHost() + getUrlPath();
    }

    @Override
    public String getUrlPath() {
        return DeviceManager.getProvider().getSdkTag();
    }

    @Override
    public String getAppKey() {
        return SdkFacade.getAppKey();
    }

    @Override
    public String getAppName(Context context) {
        return SdkFacade.getAppName();
    }

    @Override
    public byte[] getSignature() {
        return new byte[0];
    }

    @Override
    public String getChannel(Context context) {
        return PrefStore.getChannelCode();
    }

    @Override
    public String getDeviceId(Context context) {
        return SdkFacade.getDeviceId();
    }

    @Override
    public String getEventName() {
        return "register";
    }

    @Override
    public List<String> getPermissions(Context context) {
        return Collections.emptyList();
    }

    @Override
    public String getProductName() {
        return Build.PRODUCT;
    }
}
