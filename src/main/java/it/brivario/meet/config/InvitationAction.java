/*
 * Three string actions for an invitation, open, close and refuse, with a source-only annotation
 * marking where such values are used; the private constructor keeps INSTANCE the only object.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class InvitationAction {
    private InvitationAction() {
        // Empty
    }

    public static final InvitationAction INSTANCE = new InvitationAction();

    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String REFUSE = "refuse";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
