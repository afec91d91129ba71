/*
 * Generates pseudo-random longs with a xorshift step over one mutable seed, and maps them into
 * inclusive integer or scaled float ranges.
 */
package mobi.normerio.lib.util;

public class FastRandom {
	private long seed;

	public FastRandom() {
		long nanoTime = System.nanoTime();
		seed = nanoTime;
	}

	public FastRandom(long seed) {
		if (seed == 0) { // avoid seed==0, otherwise rand() would always return 0
			long nanoTime = System.nanoTime();
			this.seed = nanoTime;
		} else {
			this.seed = seed;
		}
	}

	private long rand() {
		seed ^= (seed << 13);
		seed ^= (seed >>> 7);
		seed ^= (seed << 17);
		return seed;
	}

	public long getSeed() {
		return this.seed;
	}

	/**
	 * Reversed bounds are swapped; for 1..6, rand() % 6 lies in -5..5, abs gives 0..5, and adding
	 * 1 gives 1..6.
	 */
	public long rand(long min, long max) {
		if (min > max)
			return rand(max, min);
		if (min == max)
			return min;
		// rand() may be negative, keep the offset within [0, max - min]
		return Math.abs(rand() % (max + 1 - min)) + min;
	}

	public float randf(float f1, float f2, int precision) {
		if (f1 == f2)
			return f1;
		// Scales both bounds by precision and truncates, so randf(0.5, 1.5, 10) picks an integer
		// 5..15 and divides by 10.
		return ((float) rand((int) (f1 * precision), (int) (f2 * precision)))
				/ precision;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}
}
