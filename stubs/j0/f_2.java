package j0;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not served; no network). Carries nothing;
 * a_2 is its builder and c() builds it.
 */
public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
