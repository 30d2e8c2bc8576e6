package feedback;

/**
 * How close the device is to the reference angle, for sound or vibration feedback: volume 0 to 1,
 * period in ms, tone 0 to 1, and whether a single shot is due.
 */
public final class Feedback {
    public static float aVolume;
    public static float period;
    public static float tone;
    public static boolean singleShot;

    private Feedback() {
    }
}
