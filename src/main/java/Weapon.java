/**
 * One weapon's entry: its uses left, its animation frame and attack length, and its cost
 * for each face part.
 */
public final class Weapon {
	public int browCost;
	public int leftEyeCost;
	public int rightEyeCost;
	public int noseCost;
	public int leftCheekCost;
	public int rightCheekCost;
	public int mouthCost;
	/**
	 * The number of mode-1 ticks an attack runs; Game steps frame up to it and then resets it to
	 * 0.
	 */
	public int length;
	public int usesLeft;
	public int frame;
}
