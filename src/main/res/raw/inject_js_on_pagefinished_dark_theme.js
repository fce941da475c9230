/* The app uses its dark theme: the page is asked to follow. */
document.documentElement.style.colorScheme = 'dark';
