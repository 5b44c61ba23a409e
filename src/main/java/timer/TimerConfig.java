package timer;

public class TimerConfig {
    // Tick of the ad countdown timers, in ms; an ad's rto budget is spent in steps of this size
    public static final int TICK_INTERVAL = 500;
}
