/* Runs on every loaded page: text messages that the page posts go to the app. */
window.addEventListener('message', function (event) {
    if (typeof event.data === 'string') { Android.receiveMessage(event.data); }
});
