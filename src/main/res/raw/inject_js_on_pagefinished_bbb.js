/* Meeting page: from now on back asks before leaving the meeting. */
Android.goBack();
