// Stand-in for the Microsoft Authentication Library (sign-in is a service that can't be had here):
// the error that its callbacks report. See com.microsoft.identity.client.PublicClientApplication.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    protected MsalException(String message) {
        super(message);
    }
}
