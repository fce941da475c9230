/* Password change page: its messages (PASS_RECOVERY_CLOSED when it is closed) go to the app. */
window.addEventListener('message', function (event) {
    Android.receiveMessage(String(event.data));
});
