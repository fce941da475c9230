// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): the Application
// base that owns the one SIP phone of the process. See AbtoPhone.
package org.abtollc.sdk;

import android.app.Application;

public class AbtoApplication extends Application {
    private AbtoPhone abtoPhone;

    public synchronized AbtoPhone getAbtoPhone() {
        if (abtoPhone == null) {
            abtoPhone = new AbtoPhone(this);
        }
        return abtoPhone;
    }
}
