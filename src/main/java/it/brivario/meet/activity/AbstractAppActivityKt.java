package it.brivario.meet.activity;

import android.provider.Settings;

import timber.log.Timber;

public abstract class AbstractAppActivityKt extends AbstractAppActivity {
    /**
     * Reads the global "zen_mode" setting. A missing setting is printed and reported as 0, so
     * callers cannot tell it apart from a stored 0.
     */
    protected final int getDndMode() {
        int mode = 0;
        try {
            mode = Settings.Global.getInt(getContentResolver(), "zen_mode");
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * The setting's own numbering: priority only (1) and total silence (2) count as active. Off
     * (0), alarms only (3) and any unlisted value return false, and an unlisted value is also
     * logged as an error.
     */
    protected final boolean isDndActive() {
        int mode = getDndMode();
        boolean active;

        switch (mode) {
            case 0:
                Timber.i("DnD: OFF");
                active = false;
                break;
            case 1:
                Timber.i("DnD: ON - Priority Only");
                active = true;
                break;
            case 2:
                Timber.i("DnD: ON - Total Silence");
                active = true;
                break;
            case 3:
                Timber.i("DnD: ON - Alarms Only");
                active = false;
                break;
            default:
                Timber.e("DnD: Some other value in the future? Or obscure implementation? [%d]", mode);
                active = false;
                break;
        }

        return active;
    }
}
