/*
 * Serves the web bridge's built-in actions. exec compares the action name with the ActionNames
 * constants one by one, does the work with the plugin's context or engine, and sends its answers
 * through the callback, mostly as an OK string. customAction, and any name it doesn't match, go to
 * the engine's ActionHandler, and exec passes on that handler's return value; in every other case
 * exec returns null. A missing required argument, a failed asset read or a runtime error becomes
 * an ERROR result carrying the exception's message.
 */
package app.bridge.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.app.sdk.store.PrefStore;
import org.json.JSONException;
import org.json.JSONObject;
import org.keepalive.guard.ProcessBridge;
import org.zalteno.core.SdkFacade;

import app.bridge.base.AbstractBridgeAction;
import app.network.util.StreamUtils;
import plugin.bridge.BridgeCallback;
import plugin.bridge.JsPlugin;
import plugin.bridge.PluginResult;

/**
 * The bridge's own plugin ("BasePlugin"): the ActionNames actions; customAction and actions it
 * does not know go to the screen's ActionHandler. Each answer goes back through the callback.
 */
public class BuiltInPlugin extends JsPlugin {

    public BuiltInPlugin(Context context, AbstractBridgeAction engine) {
        super(context, engine);
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    /**
     * Wraps a string in an OK result; actions with nothing to return send an empty string.
     */
    private static void ok(BridgeCallback callback, String value) {
        callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.OK, value));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity. If no app
     * handles the URL and MIME type, startActivity throws ActivityNotFoundException, and exec's
     * catch turns it into an ERROR result.
     */
    private void startView(String url, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public String exec(String action, JSONObject args, BridgeCallback callback) {
        // A null args object is answered with JSON_EXCEPTION before any action runs, so the
        // branches below can read args without a null check.
        if (args == null) {
            callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.JSON_EXCEPTION, "args are not a JSON object"));
            return null;
        }
        Context context = getContext();
        try {
            // Required arguments are read with getString, which throws JSONException when the key
            // is missing. Optional ones use optString, which gives an empty string instead.
            if (ActionNames.closePage.equals(action)) {
                getEngine().onReset();
                ok(callback, "");
            } else if (ActionNames.cleanCache.equals(action)) {
                getEngine().onFinish();
                ok(callback, "");
            } else if (ActionNames.getTextFileContent.equals(action)) {
                ok(callback, readAsset(args.getString("path")));
            } else if (ActionNames.showToast.equals(action)) {
                String text = args.optString("text");
                // The toast is posted to the main looper, but the OK result is sent at once, so
                // the caller hears success before the toast shows.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
                ok(callback, "");
            } else if (ActionNames.copyClipboard.equals(action)) {
                String text = args.optString("text");
                // Setting the clipboard is also posted to the main thread, and the OK answer does
                // not wait for it.
                new Handler(Looper.getMainLooper()).post(() -> ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", text)));
                ok(callback, "");
            } else if (ActionNames.checkIsInstalled.equals(action)) {
                boolean installed;
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, and that maps to "false". A missing packageName key goes to the
                    // outer catch instead.
                    context.getPackageManager().getPackageInfo(args.getString("packageName"), 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                ok(callback, String.valueOf(installed));
            } else if (ActionNames.getClientId.equals(action)) {
                ok(callback, PrefStore.getClientCode());
            } else if (ActionNames.playAudio.equals(action)) {
                startView(args.getString("url"), "audio/*");
                ok(callback, "");
            } else if (ActionNames.playVideo.equals(action)) {
                startView(args.getString("url"), "video/*");
                ok(callback, "");
            } else if (ActionNames.emailTo.equals(action)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email")))
                        .putExtra(Intent.EXTRA_SUBJECT, args.optString("subject"))
                        .putExtra(Intent.EXTRA_TEXT, args.optString("content"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ok(callback, "");
            } else if (ActionNames.getCloudPropFileAttribute.equals(action)) {
                ok(callback, ProcessBridge.readString(args.getString("file"), args.getString("key"), args.optString("default")));
            } else if (ActionNames.getCloudAttribute.equals(action)) {
                ok(callback, ProcessBridge.delegate.getString(args.getString("key"), args.optString("default")));
            } else if (ActionNames.getVersionName.equals(action)) {
                ok(callback, SdkFacade.getVersionName());
            } else if (ActionNames.getVersionCode.equals(action)) {
                ok(callback, String.valueOf(SdkFacade.getVersionCode()));
            } else if (ActionNames.getSystemInfo.equals(action)) {
                JSONObject info = new JSONObject().put("model", Build.MODEL).put("brand", Build.BRAND)
                        .put("sdk", Build.VERSION.SDK_INT).put("release", Build.VERSION.RELEASE)
                        .put("locale", Locale.getDefault().toString());
                callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.OK, info));
            } else {
                ActionHandler handler = getEngine().getHandler();
                // With no ActionHandler on the engine, both unknown and custom actions are refused
                // as INVALID_ACTION.
                if (handler == null) {
                    callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.INVALID_ACTION, "unknown action: " + action));
                    return null;
                }
                // customAction carries the handler's action name in "action" and its payload in
                // "data". A missing or non-object data becomes an empty JSONObject, so the handler
                // is never given null.
                if (ActionNames.customAction.equals(action)) {
                    JSONObject data = args.optJSONObject("data");
                    return handler.execute(args.optString("action"), data != null ? data : new JSONObject(), callback);
                }
                return handler.execute(action, args, callback);
            }
        } catch (JSONException | IOException | RuntimeException e) {
            // String.valueOf turns an exception with no message into the text "null".
            callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.ERROR, String.valueOf(e.getMessage())));
        }
        return null;
    }

    private String readAsset(String path) throws IOException {
        // try-with-resources closes the asset stream on every path. A null from readAll becomes an
        // IOException, so exec reports ERROR; the bytes are decoded as UTF-8.
        try (InputStream in = getContext().getAssets().open(path)) {
            byte[] bytes = StreamUtils.readAll(in);
            if (bytes == null) {
                throw new IOException("cannot read " + path);
            }
            return new String(bytes, "UTF-8");
        }
    }
}
