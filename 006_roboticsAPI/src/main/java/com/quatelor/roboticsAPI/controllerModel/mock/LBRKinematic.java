package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

public final class LBRKinematic {
    /*
     * Calculation of forward and inverse kinematics of the LBR.
     */

    private LBRKinematic() {

    }

    /**
     * Computes the redundancy (elbow) angle from the first four joint values.
     */
    public static double getForwardKinematicAlpha(double jnt1, double jnt2, double jnt3, double jnt4) {
        double l1 = 0.4;
        double l2 = 0.39;
        double[] q = new double[] {
                jnt1,
                jnt2,
                jnt3,
                -jnt4 };

        // Variables.
        double c1, c2, c3, c4, s1, s2, s3, s4;
        double x3, x4, x6, x7;
        double y3, y4, y6, y7;
        double z3, z4, z6, z7;
        double lt2_prime, len, len7, tmp1, tmp2, tmp3, tmp4;
        // Sin and cos of the joint angles
        c1 = Math.cos(q[0]);
        s1 = Math.sin(q[0]);
        c2 = Math.cos(q[1]);
        s2 = Math.sin(q[1]);
        c3 = Math.cos(q[2]);
        s3 = Math.sin(q[2]);
        c4 = Math.cos(q[3]);
        s4 = Math.sin(q[3]);

        if (Math.abs(q[3]) < 0.00001) {
            return jnt3;
        } else {
            // Knickvektor
            x3 = l1 * -s2 * -s1;
            y3 = l1 * -s2 * c1;
            z3 = l1 * c2;
            // Ellenbogen zu Handgelenk
            x4 = l2 * -s4 * -s3 * c1 + l2 * -s4 * c3 * (c2 * -s1) + l2 * c4 * (-s2 * -s1);
            y4 = l2 * -s4 * -s3 * s1 + l2 * -s4 * c3 * (c2 * c1) + l2 * c4 * (-s2 * c1);
            z4 = l2 * -s4 * c3 * s2 + l2 * c4 * c2;

            // Handgelenk
            x6 = x3 + x4;
            y6 = y3 + y4;
            z6 = z3 + z4;
            len = 1 / Math.sqrt((x6 * x6) + (y6 * y6) + (z6 * z6));

            // p2
            x7 = x6 * len * 10.0 * z6 * len;
            y7 = y6 * len * 10.0 * z6 * len;
            z7 = 10.0 - z6 * len * 10.0 * z6 * len;
            len7 = Math.sqrt((x7 * x7) + (y7 * y7) + (z7 * z7));

            tmp1 = x3 * x6 * len + y3 * y6 * len + z3 * z6 * len;
            lt2_prime = Math.sqrt((x3 - x6 * len * tmp1) * (x3 - x6 * len * tmp1) + (y3 - y6 * len * tmp1) * (y3 - y6 * len * tmp1)
                    + (z3 - z6 * len * tmp1) * (z3 - z6 * len * tmp1));

            tmp2 = -x7 * (x3 - x6 * len * tmp1) + -y7 * (y3 - y6 * len * tmp1) + z7 * (z3 - z6 * len * tmp1);
            tmp3 = len7 * lt2_prime;
            tmp4 = tmp2 / tmp3;
            if (tmp4 < -1) {
                tmp4 = -1;
            }
            if (tmp4 > 1) {
                tmp4 = 1;
            }
            return ((q[2] > 0) ? -1 : 1) * Math.acos(tmp4);
        }
    }

    /**
     * Computes the flange transformation for the given joint values; the translation is given in millimeters.
     *
     * @param jnt1In
     *            the jnt1
     * @param jnt2In
     *            the jnt2
     * @param jnt3In
     *            the jnt3
     * @param jnt4In
     *            the jnt4
     * @param jnt5In
     *            the jnt5
     * @param jnt6In
     *            the jnt6
     * @param jnt7In
     *            the jnt7
     * @return the forwardKinematic
     */
    public static Transformation getForwardKinematic(double jnt1In, double jnt2In, double jnt3In, double jnt4In, double jnt5In,
            double jnt6In, double jnt7In) {
        final double[] rpiJntCfg = new double[] {
                jnt1In,
                jnt2In,
                jnt3In,
                jnt4In,
                jnt5In,
                jnt6In,
                jnt7In };
        final double l0 = 0.3105;
        final double l1 = 0.4;
        final double l2 = 0.39;
        final double l3 = 0.078;

        double[] q = new double[] {
                rpiJntCfg[0],
                rpiJntCfg[1],
                rpiJntCfg[2],
                -rpiJntCfg[3],
                rpiJntCfg[4],
                rpiJntCfg[5],
                rpiJntCfg[6] };

        // Variables.
        double c0, c1, c2, c3, c4, c5, c6;
        double s0, s1, s2, s3, s4, s5, s6;

        double a11, a12, a21, a22, b21, b22, b23, b31, b32, b33;

        double c41, c42, c43;

        double d11, d12, d13;
        double d21, d22, d23;

        double e21, e22, e23;

        double coorx_rt, coory_rt, coorz_rt;
        double n11, n21, n31;
        double n12, n22, n32;
        double n13, n23, n33;

        c0 = Math.cos(q[0]);
        s0 = Math.sin(q[0]);
        c1 = Math.cos(q[1]);
        s1 = Math.sin(q[1]);
        c2 = Math.cos(q[2]);
        s2 = Math.sin(q[2]);
        c3 = Math.cos(q[3]);
        s3 = Math.sin(q[3]);
        c4 = Math.cos(q[4]);
        s4 = Math.sin(q[4]);
        c5 = Math.cos(q[5]);
        s5 = Math.sin(q[5]);
        c6 = Math.cos(q[6]);
        s6 = Math.sin(q[6]);

        a11 = c2 * c0 + s2 * c1 * -s0;
        a12 = c2 * s0 + s2 * c1 * c0;
        a21 = -s2 * c0 + c2 * c1 * -s0;
        a22 = -s2 * s0 + c2 * c1 * c0;
        b21 = c3 * a21 + s3 * -s1 * -s0;
        b22 = c3 * a22 + s3 * -s1 * c0;
        b23 = c3 * c2 * s1 + s3 * c1;
        b31 = -s3 * a21 + c3 * -s1 * -s0;
        b32 = -s3 * a22 + c3 * -s1 * c0;
        b33 = -s3 * c2 * s1 + c3 * c1;
        c41 = l2 * b31 + l1 * -s1 * -s0;
        c42 = l2 * b32 + l1 * -s1 * c0;
        c43 = l2 * b33 + (l1 * c1 + l0);
        d11 = c4 * a11 + s4 * b21;
        d12 = c4 * a12 + s4 * b22;
        d13 = c4 * s2 * s1 + s4 * b23;
        d21 = -s4 * a11 + c4 * b21;
        d22 = -s4 * a12 + c4 * b22;
        d23 = -s4 * s2 * s1 + c4 * b23;
        e21 = c5 * d21 + s5 * b31;
        e22 = c5 * d22 + s5 * b32;
        e23 = c5 * d23 + s5 * b33;
        coorx_rt = l3 * (-s5 * d21 + c5 * b31) + c41;
        coory_rt = l3 * (-s5 * d22 + c5 * b32) + c42;
        coorz_rt = l3 * (-s5 * d23 + c5 * b33) + c43;
        n11 = c6 * d11 + s6 * e21;
        n12 = c6 * d12 + s6 * e22;
        n13 = c6 * d13 + s6 * e23;
        n21 = -s6 * d11 + c6 * e21;
        n22 = -s6 * d12 + c6 * e22;
        n23 = -s6 * d13 + c6 * e23;
        n31 = -s5 * d21 + c5 * b31;
        n32 = -s5 * d22 + c5 * b32;
        n33 = -s5 * d23 + c5 * b33;

        final Vector trans = Vector.of(coorx_rt, coory_rt, coorz_rt);
        final Matrix rotMat = Matrix.ofColumnFirst(n11, n12, n13, n21, n22, n23, n31, n32, n33);

        final Vector transMm = trans.multiply(1000.0);

        Transformation trafo = Transformation.of(transMm, rotMat);

        return trafo;
    }

    /**
     * Gets the values for redundancy joint 3, status, and turn.
     *
     * @param jnt1In
     *            the current value in radians of joint 1
     * @param jnt2In
     *            the current value in radians of joint 2
     * @param jnt3In
     *            the current value in radians of joint 3
     * @param jnt4In
     *            the current value in radians of joint 4
     * @param jnt5In
     *            the current value in radians of joint 5
     * @param jnt6In
     *            the current value in radians of joint 6
     * @param jnt7In
     *            the current value in radians of joint 7
     *
     * @param trafo
     *            the flange transformation, used to determine the status bit of joint 1
     *
     * @return the result of kinematics
     */

    public static LBRE1Redundancy getE1RedundancyInformation(double jnt1In, double jnt2In, double jnt3In, double jnt4In,
            double jnt5In, double jnt6In, double jnt7In, Transformation trafo) {

        /*
         * The redundancy value is the value of joint 3. Status and Turn distinguish between the multiple joint
         * solutions for the same flange pose.
         *
         * Status of jnt4: True, if jnt4 is negative, false if it is zero or positive
         */

        boolean jnt4servotor = (jnt4In >= 0 ? false : true);

        // Status of jnt6: True, if jnt6 is zero or negative, false if jnt6 is positive

        boolean jnt6servotor = (jnt6In > 0 ? false : true);

        final boolean jnt1servotor;

        double xValueInJoint1CS = (Math.cos(jnt1In) * trafo.getTranslation().getX()) + (Math.sin(jnt1In) * trafo.getTranslation().getY());

        // Status of jnt1: True, if the flange x-coordinate in the joint 1 coordinate system is negative
        if (xValueInJoint1CS >= 0) {
            jnt1servotor = false;
        } else {
            jnt1servotor = true;
        }

        // binary coded
        int status = (((jnt6servotor) ? 4 : 0) + (jnt4servotor ? 2 : 0) + (jnt1servotor ? 1 : 0));

        /*
         * Turns: bit for each axis (jnt1 to jnt7) that is set if the angle of the corresponding axis is negative.
         * Thus the turn takes values between 0x00 and 0x7F, with jnt1 as the lowest and jnt7 as the highest bit.
         */

        int jnt1turns = (jnt1In >= 0) ? 0 : 1;
        int jnt2turns = (jnt2In >= 0) ? 0 : 1;
        int jnt3turns = (jnt3In >= 0) ? 0 : 1;
        int jnt4turns = (jnt4In >= 0) ? 0 : 1;
        int jnt5turns = (jnt5In >= 0) ? 0 : 1;
        int jnt6turns = (jnt6In >= 0) ? 0 : 1;
        int jnt7turns = (jnt7In >= 0) ? 0 : 1;

        int turn = (((jnt7turns != 0) ? 64 : 0) + ((jnt6turns != 0) ? 32 : 0) + ((jnt5turns != 0) ? 16 : 0) + ((jnt4turns != 0) ? 8 : 0)
                + ((jnt3turns != 0) ? 4 : 0) + ((jnt2turns != 0) ? 2 : 0) + ((jnt1turns != 0) ? 1 : 0));

        final double e1 = jnt3In;
        return new LBRE1Redundancy(e1, status, turn);
    }

    public static JointPosition getInverseKinematics(final ITransformation pos, double jnt1, double jnt2, double jnt3,
            double jnt4, double jnt5, double jnt6, double jnt7) {
        MatrixTransformation trafo = MatrixTransformation.of(pos);
        final Vector trans = trafo.getTranslation();
        final Matrix rotMat = trafo.getRotationMatrix();

        // compute alpha from 4R and take it for r2
        final double alpha = getForwardKinematicAlpha(jnt1, jnt2, jnt3, jnt4);
        /* Constants. */
        final double d1 = 0.3105; // Base to Shoulder
        final double l1 = 0.40; // Shoulder to Elbow
        final double l2 = 0.39; // Elbow to Multipoint
        final double d5 = 0.078; // Multipoint to Flange
        final double PI = Math.PI;

        double r0 = 0.0; /* Result joint value 0. */
        double r1 = 0.0; /* Result joint value 1. */
        double r2 = 0.0; /* Result joint value 2. */
        double r3 = 0.0; /* Result joint value 3. */
        double r4 = 0.0; /* Result joint value 4. */
        double r5 = 0.0; /* Result joint value 5. */
        double r6 = 0.0; /* Result joint value 6. */

        double q0 = jnt1;
        double q1 = jnt2;
        double q2 = jnt3;
        double q3 = -jnt4;
        double q4 = jnt5;
        double q5 = jnt6;
        double q6 = jnt7;
        // Variables.
        double c0, c1, c2, c3, s0, s1, s2, s3;
        double hwpl;
        double hwpx, hwpy, hwpz, hwdx, hwdy, hwdz;

        double al11, al12, al13;
        double al21, al22, al23;
        double al31, al32, al33;

        double l411;
        double l421;
        double l431;

        double elx, ely, elz;
        double hwx2, hwy2, hwz2;
        double alpha3, tmp1, tmp2, tmp3;

        /* Position variables */
        double m11, m12, m13, m41;
        double m21, m22, m23, m42;
        double m31, m32, m33, m43;

        double hw11, hw21, hw31, hw12, hw22, hw32; // Help variables for the 4R calculation
        double rot13, rot23, rot31, rot32, rot33; // Wrist rotation relative to the 4R frame

        double mindist;
        double minr0, minr1, minr2;
        double minr4, minr5;
        double minr6;
        double sum, alt;

        // Rotation matrix entries and translation in meters
        m11 = rotMat.get(0, 0);
        m21 = rotMat.get(0, 1);
        m31 = rotMat.get(0, 2);
        m41 = trans.getX() / 1000;
        m12 = rotMat.get(1, 0);
        m22 = rotMat.get(1, 1);
        m32 = rotMat.get(1, 2);
        m42 = trans.getY() / 1000;
        m13 = rotMat.get(2, 0);
        m23 = rotMat.get(2, 1);
        m33 = rotMat.get(2, 2);
        m43 = trans.getZ() / 1000;

        hwpx = m41 - m31 * d5;
        hwpy = m42 - m32 * d5;
        hwpz = m43 - d1 - m33 * d5;
        hwpl = Math.sqrt(hwpx * hwpx + hwpy * hwpy + hwpz * hwpz);

        /* Calculation of arm- and elbow-angle */
        r0 = Math.atan2(hwpx, -hwpy);
        r1 = Math.atan2(Math.sqrt(hwpx * hwpx + hwpy * hwpy), hwpz) - Math.acos((-l2 * l2 + l1 * l1 + hwpl * hwpl) / (2 * l1 * hwpl));
        r2 = 0;
        r3 = PI - Math.acos((-hwpl * hwpl + l1 * l1 + l2 * l2) / (2 * l1 * l2));

        /* Redundancy parameter switches */
        if (Math.abs(hwpl - l1 - l2) < 0.001) {
            r2 = alpha;
        } else {
            hwdx = hwpx / hwpl;
            hwdy = hwpy / hwpl;
            hwdz = hwpz / hwpl;

            c0 = Math.cos(alpha); // cos(Alpha)
            s0 = Math.sin(alpha); // sin(Alpha)
            c1 = Math.cos(r0); // cos(r0)
            s1 = Math.sin(r0); // sin(r0)
            c2 = Math.cos(r1); // cos(r1)
            s2 = Math.sin(r1); // sin(r1)

            // Rotation by alpha about the wrist direction
            al11 = hwdx * hwdx + c0 * (1 - hwdx * hwdx);
            al12 = hwdx * hwdy - c0 * (hwdx * hwdy) + s0 * hwdz;
            al13 = hwdx * hwdz - c0 * (hwdx * hwdz) - s0 * hwdy;
            al21 = hwdx * hwdy - c0 * (hwdx * hwdy) - s0 * hwdz;
            al22 = hwdy * hwdy + c0 * (1 - hwdy * hwdy);
            al23 = hwdy * hwdz - c0 * (hwdy * hwdz) + s0 * hwdx;
            al31 = hwdx * hwdz - c0 * (hwdx * hwdz) + s0 * hwdy;
            al32 = hwdy * hwdz - c0 * (hwdy * hwdz) - s0 * hwdx;
            al33 = hwdz * hwdz + c0 * (1 - hwdz * hwdz);

            l411 = l1 * -s2 * -s1;
            l421 = l1 * -s2 * c1;
            l431 = l1 * c2;

            elx = l411 * al11 + l421 * al21 + l431 * al31;
            ely = l411 * al12 + l421 * al22 + l431 * al32;
            elz = l411 * al13 + l421 * al23 + l431 * al33;

            /* Calculation of arm- and elbow-angle 2 for SAM redundancy parameter */
            r0 = Math.atan2(elx, -ely);
            r1 = Math.atan2(Math.sqrt(elx * elx + ely * ely), elz);
            c1 = Math.cos(r0); // cos(r0)
            s1 = Math.sin(r0); // sin(r0)
            c2 = Math.cos(r1); // cos(r1)
            s2 = Math.sin(r1); // sin(r1)

            // Berechnung des Schultergelenkwinkels
            hwx2 = -s2 * c1 * (hwpz - elz) - c2 * (hwpy - ely);
            hwy2 = c2 * (hwpx - elx) - -s2 * -s1 * (hwpz - elz);
            hwz2 = -s2 * -s1 * (hwpy - ely) - -s2 * c1 * (hwpx - elx);

            tmp1 = hwx2 * c1 + hwy2 * s1;
            tmp2 = Math.sqrt(hwx2 * hwx2 + hwy2 * hwy2 + hwz2 * hwz2);
            tmp3 = tmp1 / tmp2;
            if (tmp3 < -1) {
                tmp3 = -1;
            }
            if (tmp3 > 1) {
                tmp3 = 1;
            }
            alpha3 = Math.acos(tmp3);
            if (alpha < 0) {
                alpha3 = -alpha3;
            }

            r2 = alpha3;
        }

        mindist = 999;
        minr0 = r0;
        minr1 = r1;
        minr2 = r2;

        /* Subrange adaption for joint 1 */
        while (r0 > -PI) {
            r0 = r0 - PI;
            r1 = -r1;
            r2 = r2 - PI;
        }
        while (r0 < PI) {
            if (Math.abs(r0 - q0) + Math.abs(r1 - q1) < mindist) {
                minr0 = r0;
                minr1 = r1;
                minr2 = r2;
                mindist = Math.abs(r0 - q0) + Math.abs(r1 - q1);
            }
            r0 = r0 + PI;
            r1 = -r1;
            r2 = r2 + PI;
        }
        r0 = minr0;
        r1 = minr1;
        r2 = minr2;

        mindist = 999;
        minr0 = r2;
        minr1 = r3;
        minr2 = r4;

        /* Subrange adaption for joint 3 */
        while (r2 > -PI) {
            r2 = r2 - PI;
            r3 = -r3;
            r4 = r4 - PI;
        }
        while (r2 < PI) {
            if (Math.abs(r2 - q2) + Math.abs(r3 - q3) < mindist) {
                minr0 = r2;
                minr1 = r3;
                minr2 = r4;
                mindist = Math.abs(r2 - q2) + Math.abs(r3 - q3);
            }
            r2 = r2 + PI;
            r3 = -r3;
            r4 = r4 + PI;
        }
        r2 = minr0;
        r3 = minr1;
        r4 = minr2;

        s0 = Math.sin(r0);
        c0 = Math.cos(r0);
        s1 = Math.sin(r1);
        c1 = Math.cos(r1);
        s2 = Math.sin(r2);
        c2 = Math.cos(r2);
        s3 = Math.sin(r3);
        c3 = Math.cos(r3);

        hw11 = c2 * c0 + s2 * c1 * -s0;
        hw12 = c2 * s0 + s2 * c1 * c0;
        hw21 = c3 * -s2 * c0 + (c3 * c2 * c1 + s3 * -s1) * -s0;
        hw22 = c3 * -s2 * s0 + (c3 * c2 * c1 + s3 * -s1) * c0;
        hw31 = -s3 * -s2 * c0 + (-s3 * c2 * c1 + c3 * -s1) * -s0;
        hw32 = -s3 * -s2 * s0 + (-s3 * c2 * c1 + c3 * -s1) * c0;

        rot13 = m11 * hw31 + m12 * hw32 + m13 * (-s3 * c2 * s1 + c3 * c1);
        rot23 = m21 * hw31 + m22 * hw32 + m23 * (-s3 * c2 * s1 + c3 * c1);
        rot31 = m31 * hw11 + m32 * hw12 + m33 * (s2 * s1);
        rot32 = m31 * hw21 + m32 * hw22 + m33 * (c3 * c2 * s1 + s3 * c1);
        rot33 = m31 * hw31 + m32 * hw32 + m33 * (-s3 * c2 * s1 + c3 * c1);
        // Joint 4
        r4 = Math.atan2(rot31, -rot32);
        r5 = Math.atan2(Math.sqrt(rot13 * rot13 + rot23 * rot23), rot33);
        r6 = Math.atan2(rot13, rot23);

        mindist = 999;
        minr4 = r4;
        minr5 = r5;
        minr6 = r6;

        /* Subrange adaption for joint 4 */
        while (r4 > -PI) {
            r4 = r4 - PI;
            r5 = -r5;
            r6 = r6 - PI;
        }
        while (r4 < PI) {
            while (r6 > PI) {
                r6 = r6 - 2 * PI;
            }
            while (r6 < -PI) {
                r6 = r6 + 2 * PI;
            }
            if (Math.abs(r4 - q4) + Math.abs(r5 - q5) + Math.abs(r6 - q6) < mindist) {
                minr4 = r4;
                minr5 = r5;
                minr6 = r6;
                mindist = Math.abs(r4 - q4) + Math.abs(r5 - q5) + Math.abs(r6 - q6);
            }
            r4 = r4 + PI;
            r5 = -r5;
            r6 = r6 + PI;
        }
        r4 = minr4;
        r5 = minr5;
        r6 = minr6;

        /* Set incorrect axes correctly, if more than one axe is kept in constant */
        if (Math.abs(r3) < 0.001) {
            if (Math.abs(r1) < 0.001 && Math.abs(r5) < 0.001) {
                sum = r0 + r2 + r4 + r6;
                alt = q0 + q2 + q4 + q6;
                r0 = q0 + (sum - alt) / 3;
                r4 = q4 + (sum - alt) / 3;
                r6 = q6 + (sum - alt) / 3;
            } else {
                if (Math.abs(r1) < 0.001) {
                    sum = r0 + r2 + r4;
                    alt = q0 + q2 + q4;
                    r0 = q0 + (sum - alt) / 2;
                    r4 = q4 + (sum - alt) / 2;
                } else {
                    if (Math.abs(r5) < 0.001) {
                        sum = r2 + r4 + r6;
                        alt = q2 + q4 + q6;
                        r4 = q4 + (sum - alt) / 2;
                        r6 = q6 + (sum - alt) / 2;
                    }
                }
            }
        } else {
            if (Math.abs(r1) < 0.001) {
                sum = r0 + r2;
                alt = q0 + q2;
                r0 = q0 + (sum - alt) / 2;
                r2 = q2 + (sum - alt) / 2;
            }
            if (Math.abs(r5) < 0.001) {
                sum = r4 + r6;
                alt = q4 + q6;
                r4 = q4 + (sum - alt) / 2;
                r6 = q6 + (sum - alt) / 2;
            }
        }
        double newjnt1 = r0;
        double newjnt2 = r1;
        double newjnt3 = r2;
        double newjnt4 = -r3;
        double newjnt5 = r4;
        double newjnt6 = r5;
        double newjnt7 = r6;
        JointPosition retVal = new JointPosition(newjnt1, newjnt2, newjnt3, newjnt4, newjnt5, newjnt6, newjnt7);
        for (int i = 0; i < retVal.getAxisCount(); i++) {
            double v = retVal.get(i);
            if (Double.isInfinite(v) || Double.isNaN(v)) {
                throw new IllegalStateException("Could not solve inverse kinematics.");
            }
        }
        return retVal;
    }

}
