// Bridge of the ad page: the page calls native with MidasBridge.send(action, data), and native
// calls the handlers the page registered.
(function () {
    if (window.MidasBridge) {
        return;
    }
    var handlers = {};
    window.MidasBridge = {
        send: function (action, data) {
            return prompt(typeof data === 'string' ? data : JSON.stringify(data || {}), action);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        _handleMessageFromNative: function (message) {
            var handler = handlers[message.handlerName];
            return handler ? handler(message.data) : undefined;
        }
    };
})();
