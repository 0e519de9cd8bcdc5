package j0;

/**
 * Stand-in for the ad SDK's full-screen content callback: e() when the ad is shown, b() when it
 * is dismissed.
 */
public interface l_2 {
    void e();

    void b();
}
