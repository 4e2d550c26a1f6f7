// The page side of the native bridge. Init gives a session token; calls go with it to
// _nativeWindow.exec(service, action, argsJson, callbackId, token), or to
// prompt(argsJson, "__jsExec__:" + [service, action, callbackId, token]) where that interface is
// missing; answers come back through JS_BRIDGE.callbackFromNative.
(function () {
    if (window.JS_BRIDGE) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    var messageListeners = [];
    var customListeners = [];
    var token = -1;

    function exec(service, action, args, success, fail) {
        var id = service + nextId++;
        callbacks[id] = {success: success, fail: fail};
        var json = JSON.stringify(args || {});
        if (window._nativeWindow) {
            return window._nativeWindow.exec(service, action, json, id, token);
        }
        return prompt(json, "__jsExec__:" + JSON.stringify([service, action, id, token]));
    }

    window.JS_BRIDGE = {
        exec: exec,
        callbackFromNative: function (id, success, status, args, keepCallback) {
            var cb = callbacks[id];
            if (!cb) {
                return;
            }
            var f = success ? cb.success : cb.fail;
            if (f) {
                f.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[id];
            }
        },
        onMessageFromNative: function (message) {
            messageListeners.forEach(function (l) { l(message.action, message.args); });
        },
        addListener: function (l) {
            messageListeners.push(l);
        }
    };

    window.JS_BRIDGE_PLUGINS = {
        Base: {
            customAction: function (action, data, success, fail) {
                return exec("BasePlugin", "customAction", {action: action, data: data}, success, fail);
            },
            listenCustomAction: function (action, data) {
                customListeners.forEach(function (l) { l(action, data); });
            },
            onCustomAction: function (l) {
                customListeners.push(l);
            }
        }
    };

    token = Number(window._nativeWindow ? window._nativeWindow.init() : prompt("", "__jsExec_init__:"));
})();
