/*
 * Alerts the user to an incoming message. It reads the ringer mode first, then vibrates for
 * VIBRATE_MILLIS and plays the default notification sound as the flags and the mode allow. The
 * class is a lazily created stateless singleton.
 */
package cc.vv.btongbaselibrary.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Vibration and notification sound for incoming messages.
 */
public class LKSystemHardUtil {

    /** Vibration length in ms. */
    private static final long VIBRATE_MILLIS = 300;

    private static volatile LKSystemHardUtil mInstance;

    private LKSystemHardUtil() {
    }

    public static LKSystemHardUtil getInstance() {
        if (mInstance == null) {
            synchronized (LKSystemHardUtil.class) {
                if (mInstance == null) {
                    mInstance = new LKSystemHardUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Vibrates and/or plays the default notification sound, as the phone's ringer mode allows:
     * silent mode does neither, vibrate mode only vibrates.
     */
    @SuppressWarnings("deprecation")
    public void vibrateAndPlayTone(Context context, boolean vibrate, boolean tone) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no AudioManager the mode is taken as normal, so both vibration and sound stay
        // allowed.
        int mode = audio == null ? AudioManager.RINGER_MODE_NORMAL : audio.getRingerMode();
        // Silent mode returns before either flag is looked at, so vibrate=true does nothing then.
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator, or without the service, are skipped rather than failing.
            if (vibrator != null && vibrator.hasVibrator()) {
                // This single-duration vibrate form is the deprecated one the method-level
                // annotation covers.
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
        // Sound needs normal mode, so in vibrate mode only the vibration happens even when tone is
        // true.
        if (tone && mode == AudioManager.RINGER_MODE_NORMAL) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A missing default URI or a ringtone that cannot be loaded leaves the alert silent
            // rather than failing.
            Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
