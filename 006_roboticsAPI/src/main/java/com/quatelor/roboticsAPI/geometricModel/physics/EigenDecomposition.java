/*
 * Copies a 3x3 matrix into a JAMA matrix and runs its eigenvalue decomposition. It keeps the real
 * eigenvalues as a vector and the eigenvector matrix, adjusted to determinant +1, as an
 * orthonormal transformation.
 */
package com.quatelor.roboticsAPI.geometricModel.physics;

import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

import Jama.EigenvalueDecomposition;

/**
 * Eigen decomposition of a symmetric 3x3 matrix: the eigenvalues and the eigenvectors as the
 * columns of a rotation matrix (determinant +1).
 */
class EigenDecomposition
{
    private final Vector _eigenValues;
    private final Matrix _orthTrafo;

    EigenDecomposition(Matrix matrix)
    {
        double[][] values = new double[3][3];
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 3; col++)
            {
                values[row][col] = matrix.get(row, col);
            }
        }
        EigenvalueDecomposition eigen = new Jama.Matrix(values).eig();
        // Only the real parts are kept; for a symmetric input the imaginary parts are zero.
        double[] d = eigen.getRealEigenvalues();
        double[][] v = eigen.getV().getArray();
        _eigenValues = Vector.of(d[0], d[1], d[2]);
        // The values are copied row by row, so column i of orth is the eigenvector of eigenvalue
        // d[i].
        Matrix orth = Matrix.ofRowFirst(v[0][0], v[0][1], v[0][2], v[1][0], v[1][1], v[1][2], v[2][0], v[2][1], v[2][2]);
        // An eigenvector basis may come out left-handed. Negating the third column keeps it an
        // eigenvector and changes the determinant from -1 to +1, giving a proper rotation.
        if (orth.determinant() < 0)
        {
            orth = Matrix.ofColumns(orth.getColumnVector(0), orth.getColumnVector(1), orth.getColumnVector(2).invert());
        }
        _orthTrafo = orth;
    }

    Vector getEigenValues()
    {
        return _eigenValues;
    }

    Matrix getOrthTrafo()
    {
        return _orthTrafo;
    }
}
