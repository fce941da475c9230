/*
 * Contract for starting a login from an authentication request.
 */
package it.brivario.meet.activity;

import it.brivario.meet.model.AuthRequest;

public interface LoginInterface {
    void login(AuthRequest request);
}
