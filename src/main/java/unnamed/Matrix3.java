/*
 * A 3 by 3 matrix of doubles kept in nine public fields, where mRC is row R, column C. It offers a
 * transpose and a product with a column vector.
 */
package unnamed;

public final class Matrix3
{
    public double m00;
    public double m01;
    public double m02;
    public double m10;
    public double m11;
    public double m12;
    public double m20;
    public double m21;
    public double m22;
    
    /**
     * A new matrix is all zeros, not the identity.
     */
    public Matrix3() {
        this.m00 = 0.0;
        this.m01 = 0.0;
        this.m02 = 0.0;
        this.m10 = 0.0;
        this.m11 = 0.0;
        this.m12 = 0.0;
        this.m20 = 0.0;
        this.m21 = 0.0;
        this.m22 = 0.0;
    }
    
    /**
     * Builds a new matrix and leaves this one unchanged; the result's m01 is this matrix's m10.
     */
    public Matrix3 transpose()
    {
        final Matrix3 m3 = new Matrix3();
        m3.m00 = this.m00;
        m3.m01 = this.m10;
        m3.m02 = this.m20;
        m3.m10 = this.m01;
        m3.m11 = this.m11;
        m3.m12 = this.m21;
        m3.m20 = this.m02;
        m3.m21 = this.m12;
        m3.m22 = this.m22;
        return m3;
    }
    
    /**
     * Each output component is one row dotted with (x, y, z), for example x' = m00*x + m01*y +
     * m02*z.
     */
    public Vector3 multiply(final Vector3 vector3)
    {
        return new Vector3(this.m00 * vector3.getX() + this.m01 * vector3.getY() + this.m02 * vector3.getZ(), this.m10 * vector3.getX() + this.m11 * vector3.getY() + this.m12 * vector3.getZ(), this.m20 * vector3.getX() + this.m21 * vector3.getY() + this.m22 * vector3.getZ());
    }
}
