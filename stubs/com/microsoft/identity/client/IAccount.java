// Stand-in for the Microsoft Authentication Library (sign-in is a service that can't be had here):
// see PublicClientApplication.
package com.microsoft.identity.client;

public interface IAccount {
    String getUsername();
}
