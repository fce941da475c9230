/* Back pressed in the app: a page with its own history goes back, any other page closes. */
if (window.history.length > 1) { window.history.back(); } else { Android.goBackWithoutConfirm(); }
