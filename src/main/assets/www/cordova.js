// The page's side of the bridge to the native Cordova stand-in (stubs/org/apache/cordova):
// cordova.exec calls a native plugin through _cordovaNative, and the page collects and runs the
// script that native code sends, answers to its calls among them.
var cordova = {
    callbacks: {},
    nextId: 0,
    exec: function (success, fail, service, action, args) {
        var id = service + cordova.nextId++;
        cordova.callbacks[id] = { success: success, fail: fail };
        _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, ok, message) {
        var callback = cordova.callbacks[id];
        delete cordova.callbacks[id];
        var handler = callback && (ok ? callback.success : callback.fail);
        if (handler) {
            handler(message);
        }
    }
};

setInterval(function () {
    var statements = _cordovaNative.retrieveJsMessages();
    if (statements) {
        eval(statements);
    }
}, 50);
