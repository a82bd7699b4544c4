/*
 * encode picks the best-scoring root triangle, then at each level the best of its four children,
 * and appends that child's index as two bits. decode reads the bit pairs back from the top,
 * rebuilds the same triangles by splitting, and normalizes the sum of the last triangle's corners.
 * Codes only match between tables of equal depth.
 */
package unnamed;

/**
 * Hierarchical triangular mesh of the unit sphere. The octahedron's 8 spherical triangles have
 * ids 8 to 15; each level splits a triangle into 4 by its edge midpoints, child id = parent id * 4
 * + 0..3. A code is the id of the triangle at the table's depth that holds the vector, so depth 20
 * gives 44-bit codes; decoding gives the triangle's centre.
 */
public final class SizedCodeTable implements CodeTable {

	private static final double[][] CORNERS = {
		{ 0, 0, 1 }, { 1, 0, 0 }, { 0, 1, 0 }, { -1, 0, 0 }, { 0, -1, 0 }, { 0, 0, -1 } };

	/** Corners of the triangles 8 to 15, counter-clockwise seen from outside the sphere. */
	private static final int[][] ROOTS = {
		{ 1, 5, 2 }, { 2, 5, 3 }, { 3, 5, 4 }, { 4, 5, 1 },
		{ 1, 0, 4 }, { 4, 0, 3 }, { 3, 0, 2 }, { 2, 0, 1 } };

	private final int depth;

	public SizedCodeTable(final int depth) {
		this.depth = depth;
	}

	@Override
	public long encode(final Vector3 vector) throws CodeTableException {
		final double[] v = { vector.getX(), vector.getY(), vector.getZ() };
		// The negated comparison refuses NaN components too. v need not have length 1, since every
		// edge test scales with v and so the same triangle wins.
		if (!(v[0] * v[0] + v[1] * v[1] + v[2] * v[2] > 0)) {
			throw new CodeTableException("no direction to encode");
		}
		long id = 0;
		double[][] triangle = null;
		double best = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < ROOTS.length; i++) {
			final double[][] root = { CORNERS[ROOTS[i][0]], CORNERS[ROOTS[i][1]], CORNERS[ROOTS[i][2]] };
			final double score = insideScore(root, v);
			if (score > best) {
				best = score;
				id = 8 + i;
				triangle = root;
			}
		}
		// For depth 2 and v = (1, 1, 1), root 15 scores 1 on each edge, and v stays in the centre
		// child at both levels, so id goes 15, 63, 255.
		for (int level = 0; level < depth; level++) {
			final double[][][] children = split(triangle);
			int chosen = 0;
			best = Double.NEGATIVE_INFINITY;
			for (int k = 0; k < 4; k++) {
				final double score = insideScore(children[k], v);
				if (score > best) {
					best = score;
					chosen = k;
				}
			}
			// The largest id stays below 16 * 4^depth, which fits in a long up to depth 29.
			id = id * 4 + chosen;
			triangle = children[chosen];
		}
		return id;
	}

	@Override
	public Vector3 decode(final long code) throws CodeTableException {
		// The arithmetic shift leaves the root id; a negative code gives a negative root, and both
		// are refused below.
		final long root = code >> (2 * depth);
		if (code < 0 || root < 8 || root > 15) {
			throw new CodeTableException("not a code of this table: " + code);
		}
		final int[] corners = ROOTS[(int) root - 8];
		double[][] triangle = { CORNERS[corners[0]], CORNERS[corners[1]], CORNERS[corners[2]] };
		for (int level = depth - 1; level >= 0; level--) {
			// Bit pairs are read from the highest level down: 255 at depth 2 gives root 15, then
			// child 3, then child 3.
			triangle = split(triangle)[(int) ((code >> (2 * level)) & 3)];
		}
		final Vector3 centre = new Vector3(triangle[0][0] + triangle[1][0] + triangle[2][0],
				triangle[0][1] + triangle[1][1] + triangle[2][1],
				triangle[0][2] + triangle[1][2] + triangle[2][2]);
		centre.normalize();
		return centre;
	}

	/**
	 * Children of (a, b, c), keeping its orientation: (a, ab, ac), (b, bc, ab), (c, ac, bc) and
	 * (bc, ac, ab), where xy is the normalized midpoint of x and y.
	 */
	private static double[][][] split(final double[][] t) {
		final double[] bc = midpoint(t[1], t[2]);
		final double[] ac = midpoint(t[0], t[2]);
		final double[] ab = midpoint(t[0], t[1]);
		return new double[][][] { { t[0], ab, ac }, { t[1], bc, ab }, { t[2], ac, bc }, { bc, ac, ab } };
	}

	private static double[] midpoint(final double[] p, final double[] q) {
		final double[] m = { p[0] + q[0], p[1] + q[1], p[2] + q[2] };
		// Both points are corners of one triangle inside an octant and are never opposite, so
		// length is never zero.
		final double length = Math.sqrt(m[0] * m[0] + m[1] * m[1] + m[2] * m[2]);
		m[0] /= length;
		m[1] /= length;
		m[2] /= length;
		return m;
	}

	/**
	 * The smallest of the three edge tests: not negative when v lies in the triangle, and largest
	 * for the triangle that holds it, so rounding at an edge still picks a neighbour.
	 */
	private static double insideScore(final double[][] t, final double[] v) {
		return Math.min(edgeTest(t[0], t[1], v), Math.min(edgeTest(t[1], t[2], v), edgeTest(t[2], t[0], v)));
	}

	/**
	 * Positive when v lies on the inner side of edge p to q, given the counter-clockwise corner
	 * order, and zero on the great circle through p and q.
	 */
	private static double edgeTest(final double[] p, final double[] q, final double[] v) {
		// (p x q) . v
		return (p[1] * q[2] - p[2] * q[1]) * v[0] + (p[2] * q[0] - p[0] * q[2]) * v[1] + (p[0] * q[1] - p[1] * q[0]) * v[2];
	}
}
