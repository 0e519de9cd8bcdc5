package j0;

/**
 * Stand-in for the ad SDK's banner size, in dp.
 */
public class g_2 {
    public final int width, height;

    public g_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
