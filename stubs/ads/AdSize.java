package ads;

/**
 * Stand-in for the ad SDK's banner size, in dp.
 */
public class AdSize {
	public final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
