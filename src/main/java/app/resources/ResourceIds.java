/*
 * Gathers static lookup data for other code: many named int constants whose values are positions,
 * and many int arrays that the static block fills once, in textual order, when the class is first
 * initialized. A position constant means something only against the array it is used with. Nothing
 * in this class records which constant goes with which array, so each use depends on the value
 * being smaller than that array's length. The class is abstract, and its only members are static
 * fields and the one static block.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indices of entries within them.
 */
public abstract class ResourceIds {

    /**
     * Every id_ field is a static final int with a constant initializer, which makes it a
     * compile-time constant. The compiler copies the number into each class that reads it, so a
     * changed value here reaches callers only after they are recompiled too. Reading one of these
     * constants does not trigger initialization of this class; reading one of the array fields
     * does.
     */
    public static final int id_A0 = 6;
    public static final int id_A1 = 29;
    /**
     * Equal values under different names are normal here: id_A4 and id_A8 are both 8, and id_A7,
     * id_C6 and id_E4 are all 0. A value is only a position, so two equal constants can name
     * different entries when each is used with a different array. Merging or renaming constants
     * because their values match would lose that distinction.
     */
    public static final int id_A4 = 8;
    /**
     * id_A7 through id_Z7 rise one step at a time from 0 to 25. The lowercase names with the same
     * digit do not extend that run: id_a7 is 6, while id_e7 through id_n7 go from 0 to 9. A name's
     * letter or digit therefore says nothing reliable about which array it pairs with, so check
     * the value against the length of the array in use.
     */
    public static final int id_A7 = 0;
    public static final int id_A8 = 8;
    /**
     * An index of 60 is out of range for any array with fewer than 61 entries, and most arrays in
     * the static block are that short. Among the arrays long enough to take it are styleable_r8
     * with 74 entries and styleable_z3 with 76.
     */
    public static final int id_A9 = 60;

    public static final int id_B0 = 7;
    public static final int id_B1 = 30;
    public static final int id_B4 = 9;
    public static final int id_B7 = 1;
    public static final int id_B8 = 9;
    public static final int id_B9 = 61;

    public static final int id_C0 = 8;
    public static final int id_C1 = 31;
    public static final int id_C4 = 10;
    public static final int id_C6 = 0;
    public static final int id_C7 = 2;
    public static final int id_C8 = 10;
    public static final int id_C9 = 64;

    public static final int id_D0 = 9;
    public static final int id_D1 = 32;
    public static final int id_D7 = 3;
    public static final int id_D8 = 11;
    public static final int id_D9 = 65;

    public static final int id_E0 = 10;
    public static final int id_E1 = 33;
    public static final int id_E4 = 0;
    public static final int id_E6 = 0;
    public static final int id_E7 = 4;
    public static final int id_E8 = 12;
    public static final int id_E9 = 66;

    public static final int id_F0 = 11;
    public static final int id_F1 = 34;
    public static final int id_F3 = 0;
    public static final int id_F4 = 1;
    public static final int id_F7 = 5;
    public static final int id_F8 = 13;
    public static final int id_F9 = 67;

    /**
     * id_G through id_Z hold 0 to 19 in step with the letters. The one-letter lowercase names
     * restart lower (id_l is 0), so id_G, id_l and id_w are all 0 even though their names share
     * nothing.
     */
    public static final int id_G = 0;
    public static final int id_G0 = 12;
    public static final int id_G1 = 35;
    public static final int id_G3 = 1;
    public static final int id_G4 = 2;
    public static final int id_G6 = 0;
    public static final int id_G7 = 6;
    public static final int id_G8 = 14;
    public static final int id_G9 = 68;

    public static final int id_H = 1;
    public static final int id_H0 = 13;
    public static final int id_H1 = 36;
    public static final int id_H3 = 2;
    public static final int id_H4 = 3;
    public static final int id_H7 = 7;
    public static final int id_H8 = 15;
    public static final int id_H9 = 69;

    public static final int id_I = 2;
    public static final int id_I0 = 14;
    public static final int id_I1 = 37;
    public static final int id_I3 = 3;
    public static final int id_I4 = 4;
    public static final int id_I7 = 8;
    public static final int id_I8 = 16;
    public static final int id_I9 = 70;

    public static final int id_J = 3;
    public static final int id_J0 = 15;
    public static final int id_J1 = 39;
    public static final int id_J3 = 4;
    public static final int id_J4 = 5;
    public static final int id_J7 = 9;
    public static final int id_J8 = 17;
    public static final int id_J9 = 71;

    public static final int id_K = 4;
    public static final int id_K0 = 16;
    public static final int id_K1 = 40;
    public static final int id_K4 = 6;
    public static final int id_K6 = 0;
    public static final int id_K7 = 10;
    public static final int id_K8 = 18;
    public static final int id_K9 = 72;

    public static final int id_L = 5;
    public static final int id_L0 = 17;
    public static final int id_L1 = 41;
    public static final int id_L4 = 7;
    /**
     * id_L5 through id_Z5 climb from 1 to 15, and id_L6 through id_T6 climb from 1 to 9, so for
     * letters L to T the two digits give equal values. id_W6 then falls back to 2 while id_W5 is
     * 12, so the match holds only from L to T.
     */
    public static final int id_L5 = 1;
    public static final int id_L6 = 1;
    public static final int id_L7 = 11;
    public static final int id_L8 = 19;
    public static final int id_L9 = 73;

    public static final int id_M = 6;
    public static final int id_M0 = 18;
    public static final int id_M3 = 0;
    public static final int id_M4 = 8;
    public static final int id_M5 = 2;
    public static final int id_M6 = 2;
    public static final int id_M7 = 12;
    public static final int id_M8 = 20;

    public static final int id_N = 7;
    public static final int id_N0 = 19;
    public static final int id_N2 = 0;
    public static final int id_N3 = 1;
    public static final int id_N4 = 9;
    public static final int id_N5 = 3;
    public static final int id_N6 = 3;
    public static final int id_N7 = 13;
    public static final int id_N8 = 21;
    /**
     * id_N9, id_O9 and id_P9 hold 0 to 2. id_a9 through id_z9 hold 34 to 59, and id_A9 through
     * id_L9 continue from 60 and end at 73 (id_L9), the largest value in this class. For example,
     * 73 is the last valid index of the 74-entry styleable_r8 and is in range for the 76-entry
     * styleable_z3, but it is past the end of the 29-entry styleable_a.
     */
    public static final int id_N9 = 0;

    public static final int id_O = 8;
    public static final int id_O0 = 20;
    public static final int id_O1 = 0;
    public static final int id_O2 = 1;
    public static final int id_O3 = 2;
    public static final int id_O5 = 4;
    public static final int id_O6 = 4;
    public static final int id_O7 = 14;
    public static final int id_O8 = 22;
    public static final int id_O9 = 1;

    public static final int id_P = 9;
    public static final int id_P0 = 21;
    public static final int id_P1 = 1;
    public static final int id_P3 = 3;
    public static final int id_P5 = 5;
    public static final int id_P6 = 5;
    public static final int id_P7 = 15;
    public static final int id_P8 = 23;
    public static final int id_P9 = 2;

    public static final int id_Q = 10;
    public static final int id_Q0 = 23;
    public static final int id_Q1 = 2;
    public static final int id_Q2 = 0;
    public static final int id_Q3 = 4;
    public static final int id_Q4 = 0;
    public static final int id_Q5 = 6;
    public static final int id_Q6 = 6;
    public static final int id_Q7 = 16;
    public static final int id_Q8 = 24;

    public static final int id_R = 11;
    public static final int id_R2 = 1;
    public static final int id_R3 = 5;
    public static final int id_R4 = 1;
    public static final int id_R5 = 7;
    public static final int id_R6 = 7;
    public static final int id_R7 = 17;
    public static final int id_R8 = 25;

    public static final int id_S = 12;
    public static final int id_S1 = 0;
    public static final int id_S2 = 2;
    public static final int id_S3 = 6;
    public static final int id_S4 = 2;
    public static final int id_S5 = 8;
    public static final int id_S6 = 8;
    public static final int id_S7 = 18;
    public static final int id_S8 = 26;

    public static final int id_T = 13;
    public static final int id_T1 = 1;
    public static final int id_T2 = 3;
    public static final int id_T4 = 3;
    public static final int id_T5 = 9;
    public static final int id_T6 = 9;
    public static final int id_T7 = 19;
    public static final int id_T8 = 27;

    public static final int id_U = 14;
    public static final int id_U2 = 4;
    public static final int id_U3 = 0;
    public static final int id_U4 = 4;
    public static final int id_U5 = 10;
    public static final int id_U7 = 20;
    public static final int id_U8 = 28;

    public static final int id_V = 15;
    public static final int id_V0 = 0;
    public static final int id_V1 = 0;
    public static final int id_V2 = 5;
    public static final int id_V3 = 1;
    public static final int id_V4 = 6;
    public static final int id_V5 = 11;
    public static final int id_V7 = 21;
    public static final int id_V8 = 29;

    public static final int id_W = 16;
    public static final int id_W1 = 1;
    public static final int id_W2 = 6;
    public static final int id_W3 = 2;
    public static final int id_W4 = 7;
    public static final int id_W5 = 12;
    public static final int id_W6 = 2;
    public static final int id_W7 = 22;
    public static final int id_W8 = 30;

    public static final int id_X = 17;
    public static final int id_X1 = 2;
    public static final int id_X2 = 7;
    public static final int id_X3 = 3;
    public static final int id_X4 = 8;
    public static final int id_X5 = 13;
    public static final int id_X6 = 3;
    public static final int id_X7 = 23;
    public static final int id_X8 = 31;

    public static final int id_Y = 18;
    /**
     * id_V0 and id_Y0 are both 0 and id_Z0 is 1, while id_A0 through id_Q0 run from 6 upward and
     * id_a0 through id_g0 go from 20 to 26. For example, 26 (id_g0) is the last valid index of the
     * 27-entry styleable_F but lies past the end of the 22-entry styleable_D.
     */
    public static final int id_Y0 = 0;
    public static final int id_Y2 = 8;
    public static final int id_Y3 = 4;
    public static final int id_Y4 = 9;
    public static final int id_Y5 = 14;
    public static final int id_Y6 = 4;
    public static final int id_Y7 = 24;
    public static final int id_Y8 = 32;

    public static final int id_Z = 19;
    public static final int id_Z0 = 1;
    public static final int id_Z1 = 0;
    public static final int id_Z2 = 9;
    public static final int id_Z3 = 5;
    public static final int id_Z4 = 10;
    public static final int id_Z5 = 15;
    public static final int id_Z6 = 5;
    public static final int id_Z7 = 25;
    public static final int id_Z8 = 33;

    public static final int id_a0 = 20;
    public static final int id_a1 = 3;
    public static final int id_a2 = 1;
    public static final int id_a3 = 10;
    public static final int id_a4 = 6;
    public static final int id_a6 = 16;
    public static final int id_a7 = 6;
    public static final int id_a8 = 26;
    public static final int id_a9 = 34;

    public static final int id_b0 = 21;
    public static final int id_b1 = 4;
    public static final int id_b2 = 2;
    public static final int id_b3 = 11;
    public static final int id_b4 = 7;
    public static final int id_b6 = 17;
    public static final int id_b9 = 35;

    public static final int id_c0 = 22;
    public static final int id_c1 = 5;
    public static final int id_c2 = 3;
    public static final int id_c3 = 12;
    public static final int id_c4 = 8;
    public static final int id_c6 = 18;
    /**
     * id_c8 through id_m8 go from 0 to 10. id_s8 through id_z8 go from 0 to 7, and id_A8 through
     * id_Z8 carry on from 8 to 33, so id_x8 is 5 while id_H8 is 15. A value must be read from its
     * own declaration, never inferred from a neighbouring name.
     */
    public static final int id_c8 = 0;
    public static final int id_c9 = 36;

    public static final int id_d0 = 23;
    public static final int id_d1 = 6;
    public static final int id_d2 = 4;
    public static final int id_d3 = 15;
    public static final int id_d4 = 9;
    public static final int id_d5 = 0;
    public static final int id_d6 = 19;
    public static final int id_d8 = 1;
    public static final int id_d9 = 37;

    public static final int id_e0 = 24;
    public static final int id_e1 = 7;
    public static final int id_e2 = 5;
    public static final int id_e3 = 16;
    public static final int id_e4 = 10;
    public static final int id_e5 = 1;
    public static final int id_e6 = 20;
    public static final int id_e7 = 0;
    public static final int id_e8 = 2;
    public static final int id_e9 = 38;

    public static final int id_f0 = 25;
    public static final int id_f1 = 8;
    public static final int id_f2 = 6;
    public static final int id_f4 = 11;
    public static final int id_f6 = 21;
    public static final int id_f7 = 1;
    public static final int id_f8 = 3;
    public static final int id_f9 = 39;

    public static final int id_g0 = 26;
    public static final int id_g1 = 9;
    public static final int id_g2 = 7;
    public static final int id_g3 = 0;
    public static final int id_g4 = 12;
    public static final int id_g5 = 0;
    public static final int id_g6 = 22;
    public static final int id_g7 = 2;
    public static final int id_g8 = 4;
    public static final int id_g9 = 40;

    public static final int id_h1 = 10;
    public static final int id_h2 = 8;
    public static final int id_h4 = 13;
    public static final int id_h5 = 1;
    public static final int id_h6 = 23;
    public static final int id_h7 = 3;
    public static final int id_h8 = 5;
    public static final int id_h9 = 41;

    public static final int id_i0 = 1;
    public static final int id_i1 = 11;
    public static final int id_i2 = 9;
    public static final int id_i4 = 14;
    public static final int id_i6 = 24;
    public static final int id_i7 = 4;
    public static final int id_i8 = 6;
    public static final int id_i9 = 42;

    public static final int id_j0 = 2;
    public static final int id_j1 = 12;
    public static final int id_j2 = 10;
    public static final int id_j4 = 15;
    public static final int id_j6 = 25;
    public static final int id_j7 = 5;
    public static final int id_j8 = 7;
    public static final int id_j9 = 43;

    public static final int id_k0 = 3;
    public static final int id_k1 = 13;
    public static final int id_k2 = 11;
    public static final int id_k4 = 16;
    public static final int id_k5 = 0;
    public static final int id_k6 = 26;
    public static final int id_k7 = 6;
    public static final int id_k8 = 8;
    public static final int id_k9 = 44;

    /**
     * id_l through id_t take 0 to 8 and id_w through id_y take 0 to 2. Values this small fit most
     * short arrays, but any of them, 0 included, is out of range for styleable_d and styleable_z,
     * which have no entries.
     */
    public static final int id_l = 0;
    public static final int id_l0 = 4;
    public static final int id_l1 = 14;
    public static final int id_l2 = 12;
    public static final int id_l3 = 0;
    public static final int id_l4 = 19;
    public static final int id_l5 = 1;
    public static final int id_l6 = 27;
    public static final int id_l7 = 7;
    public static final int id_l8 = 9;
    public static final int id_l9 = 45;

    public static final int id_m = 1;
    public static final int id_m0 = 5;
    public static final int id_m1 = 15;
    public static final int id_m2 = 13;
    public static final int id_m3 = 1;
    public static final int id_m4 = 20;
    public static final int id_m5 = 2;
    public static final int id_m6 = 28;
    public static final int id_m7 = 8;
    public static final int id_m8 = 10;
    public static final int id_m9 = 46;

    public static final int id_n = 2;
    public static final int id_n0 = 6;
    public static final int id_n1 = 16;
    public static final int id_n2 = 14;
    public static final int id_n3 = 2;
    public static final int id_n4 = 21;
    public static final int id_n6 = 31;
    public static final int id_n7 = 9;
    public static final int id_n8 = 12;
    public static final int id_n9 = 47;

    public static final int id_o = 3;
    public static final int id_o0 = 7;
    public static final int id_o1 = 17;
    public static final int id_o2 = 15;
    public static final int id_o5 = 0;
    public static final int id_o6 = 32;
    public static final int id_o8 = 14;
    public static final int id_o9 = 48;

    public static final int id_p = 4;
    public static final int id_p0 = 8;
    public static final int id_p1 = 18;
    public static final int id_p2 = 16;
    public static final int id_p4 = 0;
    public static final int id_p5 = 1;
    public static final int id_p6 = 33;
    public static final int id_p9 = 49;

    public static final int id_q = 5;
    public static final int id_q0 = 9;
    public static final int id_q1 = 19;
    public static final int id_q2 = 17;
    public static final int id_q4 = 1;
    public static final int id_q5 = 2;
    public static final int id_q6 = 34;
    public static final int id_q8 = 0;
    public static final int id_q9 = 50;

    public static final int id_r = 6;
    public static final int id_r1 = 20;
    public static final int id_r2 = 18;
    public static final int id_r4 = 2;
    public static final int id_r6 = 35;
    public static final int id_r9 = 51;

    public static final int id_s = 7;
    public static final int id_s1 = 21;
    public static final int id_s2 = 19;
    public static final int id_s4 = 3;
    public static final int id_s8 = 0;
    public static final int id_s9 = 52;

    public static final int id_t = 8;
    public static final int id_t1 = 22;
    public static final int id_t2 = 20;
    public static final int id_t5 = 0;
    public static final int id_t8 = 1;
    public static final int id_t9 = 53;

    /**
     * id_u0 through id_z0 take 0 to 5 and id_i0 through id_q0 take 1 to 9, so id_z0 and id_m0 are
     * both 5. A 6-entry array such as styleable_e or styleable_y5 ends exactly at index 5, so 6
     * (id_n0) would already be past its end.
     */
    public static final int id_u0 = 0;
    public static final int id_u1 = 23;
    public static final int id_u2 = 21;
    public static final int id_u4 = 1;
    public static final int id_u5 = 1;
    public static final int id_u8 = 2;
    public static final int id_u9 = 54;

    public static final int id_v0 = 1;
    public static final int id_v1 = 24;
    public static final int id_v2 = 22;
    public static final int id_v4 = 2;
    public static final int id_v5 = 2;
    public static final int id_v8 = 3;
    public static final int id_v9 = 55;

    public static final int id_w = 0;
    public static final int id_w0 = 2;
    public static final int id_w1 = 25;
    public static final int id_w2 = 23;
    public static final int id_w4 = 3;
    public static final int id_w5 = 3;
    public static final int id_w7 = 0;
    public static final int id_w8 = 4;
    public static final int id_w9 = 56;

    public static final int id_x = 1;
    public static final int id_x0 = 3;
    public static final int id_x1 = 26;
    public static final int id_x4 = 4;
    public static final int id_x5 = 4;
    public static final int id_x7 = 1;
    public static final int id_x8 = 5;
    public static final int id_x9 = 57;

    public static final int id_y = 2;
    public static final int id_y0 = 4;
    public static final int id_y1 = 27;
    public static final int id_y2 = 0;
    public static final int id_y4 = 5;
    public static final int id_y6 = 0;
    public static final int id_y7 = 2;
    public static final int id_y8 = 6;
    public static final int id_y9 = 58;

    public static final int id_z0 = 5;
    public static final int id_z1 = 28;
    public static final int id_z2 = 1;
    public static final int id_z4 = 7;
    public static final int id_z8 = 7;
    public static final int id_z9 = 59;

    /**
     * Each styleable_ field is a blank final: it has no initializer here, and the static block
     * assigns it exactly once, which the compiler enforces. final fixes only the reference.
     * Elements can still be written, and every reader sees such a write because they all share the
     * one array object the field refers to.
     */
    public static final int[] styleable_a;
    public static final int[] styleable_b;
    public static final int[] styleable_c;
    public static final int[] styleable_d;
    public static final int[] styleable_e;
    public static final int[] styleable_f;
    public static final int[] styleable_g;
    public static final int[] styleable_h;
    public static final int[] styleable_i;
    public static final int[] styleable_j;
    public static final int[] styleable_k;
    public static final int[] styleable_u;
    public static final int[] styleable_v;
    public static final int[] styleable_z;
    public static final int[] styleable_A;
    public static final int[] styleable_B;
    public static final int[] styleable_C;
    public static final int[] styleable_D;
    public static final int[] styleable_E;
    public static final int[] styleable_F;
    public static final int[] styleable_h0;
    public static final int[] styleable_r0;
    public static final int[] styleable_s0;
    public static final int[] styleable_t0;
    public static final int[] styleable_R0;
    public static final int[] styleable_S0;
    public static final int[] styleable_T0;
    public static final int[] styleable_U0;
    public static final int[] styleable_W0;
    public static final int[] styleable_X0;
    public static final int[] styleable_M1;
    public static final int[] styleable_N1;
    public static final int[] styleable_R1;
    public static final int[] styleable_U1;
    public static final int[] styleable_Y1;
    public static final int[] styleable_x2;
    public static final int[] styleable_A2;
    public static final int[] styleable_B2;
    public static final int[] styleable_C2;
    public static final int[] styleable_D2;
    public static final int[] styleable_E2;
    public static final int[] styleable_F2;
    public static final int[] styleable_G2;
    public static final int[] styleable_H2;
    public static final int[] styleable_I2;
    public static final int[] styleable_J2;
    public static final int[] styleable_K2;
    public static final int[] styleable_L2;
    public static final int[] styleable_M2;
    public static final int[] styleable_P2;
    public static final int[] styleable_f3;
    public static final int[] styleable_h3;
    public static final int[] styleable_i3;
    public static final int[] styleable_j3;
    public static final int[] styleable_k3;
    public static final int[] styleable_o3;
    public static final int[] styleable_p3;
    public static final int[] styleable_q3;
    public static final int[] styleable_r3;
    public static final int[] styleable_s3;
    public static final int[] styleable_t3;
    public static final int[] styleable_u3;
    public static final int[] styleable_v3;
    public static final int[] styleable_w3;
    public static final int[] styleable_x3;
    public static final int[] styleable_y3;
    public static final int[] styleable_z3;
    public static final int[] styleable_A3;
    public static final int[] styleable_B3;
    public static final int[] styleable_C3;
    public static final int[] styleable_D3;
    public static final int[] styleable_E3;
    public static final int[] styleable_K3;
    public static final int[] styleable_L3;
    public static final int[] styleable_T3;
    public static final int[] styleable_o4;
    public static final int[] styleable_t4;
    public static final int[] styleable_D4;
    public static final int[] styleable_O4;
    public static final int[] styleable_P4;
    public static final int[] styleable_a5;
    public static final int[] styleable_b5;
    public static final int[] styleable_c5;
    public static final int[] styleable_f5;
    public static final int[] styleable_i5;
    public static final int[] styleable_j5;
    public static final int[] styleable_n5;
    public static final int[] styleable_r5;
    public static final int[] styleable_s5;
    public static final int[] styleable_y5;
    public static final int[] styleable_z5;
    public static final int[] styleable_A5;
    public static final int[] styleable_B5;
    public static final int[] styleable_C5;
    public static final int[] styleable_D5;
    public static final int[] styleable_E5;
    public static final int[] styleable_F5;
    public static final int[] styleable_G5;
    public static final int[] styleable_H5;
    public static final int[] styleable_I5;
    public static final int[] styleable_J5;
    public static final int[] styleable_K5;
    public static final int[] styleable_s6;
    public static final int[] styleable_t6;
    public static final int[] styleable_u6;
    public static final int[] styleable_v6;
    public static final int[] styleable_w6;
    public static final int[] styleable_x6;
    public static final int[] styleable_z6;
    public static final int[] styleable_A6;
    public static final int[] styleable_B6;
    public static final int[] styleable_D6;
    public static final int[] styleable_F6;
    public static final int[] styleable_H6;
    public static final int[] styleable_I6;
    public static final int[] styleable_J6;
    public static final int[] styleable_U6;
    public static final int[] styleable_V6;
    public static final int[] styleable_b7;
    public static final int[] styleable_c7;
    public static final int[] styleable_d7;
    public static final int[] styleable_o7;
    public static final int[] styleable_p7;
    public static final int[] styleable_q7;
    public static final int[] styleable_r7;
    public static final int[] styleable_s7;
    public static final int[] styleable_t7;
    public static final int[] styleable_u7;
    public static final int[] styleable_v7;
    public static final int[] styleable_z7;
    public static final int[] styleable_b8;
    public static final int[] styleable_p8;
    public static final int[] styleable_r8;
    public static final int[] styleable_M9;
    public static final int[] styleable_Q9;
    public static final int[] styleable_R9;
    public static final int[] styleable_S9;
    public static final int[] styleable_T9;
    public static final int[] styleable_U9;
    public static final int[] styleable_V9;
    public static final int[] styleable_W9;
    public static final int[] styleable_X9;
    public static final int[] styleable_Y9;

    static {
        // Holds 29 entries, so only indices 0 to 28 are valid. Like every array in this block, its
        // entries run in strictly ascending order with no value repeated. An entry's index is its
        // place in that order, so inserting or removing a value shifts each later entry by one,
        // and every constant used for those later entries must shift with it.
        styleable_a = new int[]{2130968656, 2130968663, 2130968664, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968965, 2130968988, 2130968989, 2130969026, 2130969152, 2130969160, 2130969166, 2130969167, 2130969171, 2130969190, 2130969216, 2130969354, 2130969506, 2130969564, 2130969572, 2130969573, 2130969705, 2130969709, 2130969846, 2130969860};
        // A single entry, so 0 is its only valid index. The same value also opens styleable_H2,
        // styleable_B3 and styleable_K5, each at index 0.
        styleable_b = new int[]{16842931};
        // A single entry. The same value sits at index 0 here and in styleable_T0, at 3 in
        // styleable_r8, at 4 in styleable_R9 and at 11 in styleable_C2. That is why an index
        // constant belongs to one array and cannot be reused for another array that holds the same
        // value.
        styleable_c = new int[]{16843071};
        // Zero entries: reading any index, 0 included, throws ArrayIndexOutOfBoundsException, and
        // a loop over the array runs no times. styleable_z below is also empty, but the two fields
        // refer to separate array objects.
        styleable_d = new int[0];
        // Six entries, indices 0 to 5. It shares its first two values with styleable_a at the same
        // indices, but 2130969709 sits at index 4 here and at index 26 in styleable_a. A constant
        // that is right for one of these arrays may still be wrong for the other.
        styleable_e = new int[]{2130968656, 2130968663, 2130968829, 2130969152, 2130969709, 2130969860};
        styleable_f = new int[]{2130969057, 2130969197};
        // Eight entries, indices 0 to 7. A constant of 8 or more, such as id_A4, is one past the
        // end for this array.
        styleable_g = new int[]{16842994, 2130968740, 2130968743, 2130969341, 2130969342, 2130969497, 2130969643, 2130969651};
        // Its contents match styleable_q7 entry for entry, six values in the same order. Each
        // array creation expression builds its own array, so the two are distinct objects, and a
        // write into one leaves the other unchanged.
        styleable_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleable_i = new int[]{16842960, 16843161};
        // Four entries. 16843161 sits at index 0 here, at index 1 in styleable_i, and is the only
        // entry of styleable_r7, so each of these three arrays needs its own index for the same
        // value.
        styleable_j = new int[]{16843161, 16843849, 16843850, 16843851};
        styleable_k = new int[]{16842964, 16843919, 16844096, 2130969026, 2130969058, 2130969330, 2130969331, 2130969332, 2130969694};
        styleable_u = new int[]{2130969685, 2130969686, 2130969690, 2130969691};
        styleable_v = new int[]{2130969326, 2130969327, 2130969328};
        // Zero entries, like styleable_d; a loop over it does nothing, and any index access
        // throws.
        styleable_z = new int[0];
        styleable_A = new int[]{16843033, 2130969673, 2130969843, 2130969844};
        styleable_B = new int[]{16843074, 2130969837, 2130969838, 2130969839};
        styleable_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Holds 22 entries, indices 0 to 21. Its last values overlap those of styleable_b8, but
        // the positions differ: 2130969752 is index 20 here and index 14 in the 16-entry
        // styleable_b8.
        styleable_D = new int[]{16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969013, 2130969014, 2130969030, 2130969093, 2130969129, 2130969138, 2130969247, 2130969334, 2130969752, 2130969807};
        // Holds 127 entries, indices 0 to 126. Only the first two are below 2130968579. Because
        // the order stays ascending, adding any value below that point would move all 125 later
        // entries up by one place.
        styleable_E = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968620, 2130968621, 2130968622, 2130968623, 2130968647, 2130968713, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968745, 2130968746, 2130968775, 2130968786, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130968874, 2130968876, 2130968898, 2130968931, 2130968985, 2130968986, 2130968987, 2130968991, 2130968996, 2130969019, 2130969020, 2130969023, 2130969024, 2130969025, 2130969166, 2130969184, 2130969337, 2130969338, 2130969339, 2130969340, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969535, 2130969536, 2130969537, 2130969563, 2130969565, 2130969580, 2130969582, 2130969583, 2130969584, 2130969613, 2130969616, 2130969617, 2130969618, 2130969661, 2130969662, 2130969716, 2130969775, 2130969777, 2130969778, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969795, 2130969796, 2130969863, 2130969864, 2130969866, 2130969867, 2130969907, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930};
        // Holds 27 entries, so its last valid index is 26. The values 2130968672 and 2130968684
        // through 2130969167 do not appear between its runs, so neighbouring entries are not
        // always consecutive numbers.
        styleable_F = new int[]{2130968645, 2130968657, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969168, 2130969169, 2130969246, 2130969412, 2130969416, 2130969513, 2130969515, 2130969905, 2130969906};
        styleable_h0 = new int[]{16843065, 2130969157, 2130969191, 2130969196, 2130969428, 2130969635, 2130969637, 2130969875, 2130969878, 2130969885};
        styleable_r0 = new int[]{2130968619, 2130968665, 2130969026, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969161, 2130969421, 2130969505, 2130969527, 2130969529, 2130969530, 2130969594};
        styleable_s0 = new int[]{16843072, 2130968906, 2130969209, 2130969622, 2130969630};
        // Holds 24 entries. The pair 2130969622 and 2130969630, which also makes up all of
        // styleable_f5, sits at indices 21 and 22 here but at 0 and 1 in styleable_f5.
        styleable_t0 = new int[]{16843039, 16843040, 16843840, 2130968665, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968708, 2130969145, 2130969359, 2130969360, 2130969361, 2130969527, 2130969529, 2130969530, 2130969534, 2130969622, 2130969630, 2130969634};
        styleable_R0 = new int[]{2130968625};
        styleable_S0 = new int[]{2130969579, 2130969633};
        styleable_T0 = new int[]{16843071, 16843072, 2130968749, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755, 2130968922, 2130968923, 2130968925, 2130968926, 2130968928};
        styleable_U0 = new int[]{2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767};
        styleable_W0 = new int[]{16843016, 2130968772, 2130968773, 2130968774};
        // Holds 42 entries, indices 0 to 41. The same pair 2130969622 and 2130969630 sits at
        // indices 37 and 38 here, a third position for that pair after styleable_t0 and
        // styleable_f5.
        styleable_X0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968778, 2130968779, 2130968783, 2130968784, 2130968787, 2130968788, 2130968789, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968802, 2130968803, 2130968804, 2130968806, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969044, 2130969158, 2130969172, 2130969176, 2130969597, 2130969622, 2130969630, 2130969640, 2130969797, 2130969812};
        styleable_M1 = new int[]{2130968777, 2130968798, 2130968799, 2130968800, 2130969619, 2130969652, 2130969653};
        styleable_N1 = new int[]{2130969192, 2130969194, 2130969195};
        styleable_R1 = new int[]{2130968818, 2130968821};
        styleable_U1 = new int[]{2130968819, 2130969390, 2130969620};
        styleable_Y1 = new int[]{2130968833, 2130968834, 2130968835, 2130968929, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969075, 2130969140, 2130969415, 2130969607, 2130969609, 2130969695, 2130969846, 2130969848, 2130969849, 2130969856, 2130969859, 2130969862};
        styleable_x2 = new int[]{2130969257, 2130969258};
        styleable_A2 = new int[]{16843173, 16843551, 16844359, 2130968626, 2130969242};
        styleable_B2 = new int[]{16843015, 2130968737, 2130968747, 2130968748};
        // 2130969262 opens a long run of values that styleable_C2, styleable_D2, styleable_F2 and
        // styleable_z3 all contain. It sits at index 55 here, 57 in styleable_D2, 59 in
        // styleable_F2 and 16 in styleable_z3, because different entries come before the run in
        // each array.
        styleable_C2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968633, 2130968694, 2130968695, 2130968696, 2130968769, 2130968911, 2130968912, 2130969005, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969148, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969321, 2130969329, 2130969491, 2130969492, 2130969543, 2130969550, 2130969556, 2130969574, 2130969575, 2130969576, 2130969888, 2130969890, 2130969892, 2130969912};
        // Of the four arrays that share the run starting at 2130969262, this one places it at
        // index 57. The 25 framework-range values at the start, and the 2130968810 through
        // 2130968814 block, are what push it two places past styleable_C2.
        styleable_D2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968694, 2130968695, 2130968696, 2130968769, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968908, 2130968911, 2130968912, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969148, 2130969251, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969321, 2130969322, 2130969329};
        styleable_E2 = new int[]{2130968914, 2130969555};
        // The shared run is not identical here: 2130969280 and 2130969303 do not appear.
        // 2130969279 sits at index 76 and 2130969281 at 77, while in styleable_C2 they sit at 72
        // and 74. The offset between the two arrays therefore shrinks from 4 to 3 after that
        // point, and it changes again after the second gap.
        styleable_F2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968633, 2130968694, 2130968695, 2130968696, 2130968769, 2130968907, 2130968911, 2130968912, 2130968983, 2130969005, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969148, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969321, 2130969329, 2130969491, 2130969492, 2130969543, 2130969550, 2130969556, 2130969576, 2130969890, 2130969892};
        styleable_G2 = new int[]{2130969241, 2130969693};
        styleable_H2 = new int[]{16842931, 2130969254, 2130969255, 2130969256, 2130969308, 2130969319, 2130969320};
        styleable_I2 = new int[]{2130968644, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968966, 2130968967, 2130968968, 2130969425};
        styleable_J2 = new int[]{2130968642, 2130968643, 2130968693, 2130968841, 2130969010, 2130969144, 2130969660, 2130969818};
        // A single entry, 2130969026, which also sits at index 12 in styleable_a and at index 9 in
        // styleable_T3.
        styleable_K2 = new int[]{2130969026};
        styleable_L2 = new int[]{2130968832, 2130969026, 2130969068, 2130969069, 2130969158, 2130969640, 2130969644};
        styleable_M2 = new int[]{2130968697, 2130968698};
        styleable_P2 = new int[]{16842766, 2130968665, 2130968666, 2130968712, 2130969026, 2130969044, 2130969083, 2130969084, 2130969158, 2130969170, 2130969414, 2130969570, 2130969597, 2130969622, 2130969630, 2130969640, 2130969900};
        // A single entry, equal to the first entry of the two-entry styleable_M2. Index 0 names
        // the same value in both arrays, but index 1 exists only in styleable_M2.
        styleable_f3 = new int[]{2130968697};
        styleable_h3 = new int[]{2130969228, 2130969335};
        styleable_i3 = new int[]{2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136};
        styleable_j3 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969128, 2130969137, 2130969138, 2130969139, 2130969897};
        styleable_k3 = new int[]{16843017, 16843264, 2130969142};
        // Three entries. 16842961 sits at index 2 here and at index 1 in the two-entry
        // styleable_p3, because 16842960 comes before it only in this array.
        styleable_o3 = new int[]{16842755, 16842960, 16842961};
        styleable_p3 = new int[]{16842755, 16842961};
        styleable_q3 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        styleable_r3 = new int[]{16843173, 16844052};
        styleable_s3 = new int[]{2130968628, 2130968709, 2130968731, 2130968930, 2130968954, 2130969185, 2130969186, 2130969187, 2130969188, 2130969525, 2130969599, 2130969600, 2130969604, 2130969914};
        styleable_t3 = new int[]{2130969359, 2130969360, 2130969361, 2130969527, 2130969529, 2130969530, 2130969532, 2130969534};
        styleable_u3 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969143, 2130969491, 2130969493, 2130969888, 2130969890, 2130969892};
        // 21 entries, the same count as styleable_x3, and the first 16 values match between the
        // two. The last five differ by one step: 2130969916 is index 16 here and 17 in
        // styleable_x3, and 2130969920 appears only here while 2130969915 appears only there.
        styleable_v3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969143, 2130969491, 2130969493, 2130969890, 2130969892, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920};
        styleable_w3 = new int[]{2130968958, 2130969005, 2130969143, 2130969239, 2130969493, 2130969543, 2130969545, 2130969546, 2130969547, 2130969548, 2130969654, 2130969890};
        styleable_x3 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969143, 2130969491, 2130969493, 2130969890, 2130969892, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919};
        styleable_y3 = new int[]{2130969143, 2130969493, 2130969494, 2130969495, 2130969516, 2130969518, 2130969519, 2130969894, 2130969895, 2130969896, 2130969909, 2130969910, 2130969911};
        // Holds 76 entries, indices 0 to 75. The run that starts at 2130969262 (index 16)
        // continues to 2130969295 at index 49. Because 2130969296 is not listed, 2130969297 sits
        // at index 50.
        styleable_z3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968694, 2130968695, 2130968696, 2130968769, 2130968911, 2130968912, 2130969148, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969321, 2130969329, 2130969413, 2130969418, 2130969427, 2130969431};
        styleable_A3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968989, 2130968994, 2130969419, 2130969638};
        styleable_B3 = new int[]{16842931, 16842996, 16842997, 16843137};
        styleable_C3 = new int[]{2130969189, 2130969193, 2130969884};
        styleable_D3 = new int[]{16843436, 16843437};
        styleable_E3 = new int[]{2130968658, 2130968659, 2130968660, 2130968661, 2130968665};
        styleable_K3 = new int[]{2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367};
        styleable_L3 = new int[]{16843296, 16843916, 2130969018, 2130969647, 2130969648, 2130969649, 2130969650};
        styleable_T3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968939, 2130969026, 2130969171, 2130969173, 2130969174, 2130969175, 2130969177, 2130969178, 2130969597, 2130969622, 2130969630, 2130969696, 2130969697, 2130969861};
        styleable_o4 = new int[]{16842766, 2130968776, 2130969619, 2130969653};
        styleable_t4 = new int[]{16843277, 2130968665, 2130968971, 2130968972, 2130968973, 2130968974, 2130969511, 2130969581, 2130969931, 2130969932, 2130969933};
        styleable_D4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969207, 2130969221, 2130969222, 2130969229, 2130969230, 2130969236};
        styleable_O4 = new int[]{16843237, 2130968752, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783, 2130969597, 2130969622, 2130969630, 2130969687, 2130969696, 2130969697};
        styleable_P4 = new int[]{16843015, 2130968737, 2130968739, 2130968741, 2130968742, 2130968747, 2130968768, 2130968785, 2130969046, 2130969053, 2130969903};
        styleable_a5 = new int[]{2130969688, 2130969689};
        styleable_b5 = new int[]{2130968990, 2130968992, 2130968993, 2130968995, 2130969248};
        styleable_c5 = new int[]{2130968747, 2130969903};
        styleable_f5 = new int[]{2130969622, 2130969630};
        styleable_i5 = new int[]{2130969822, 2130969823, 2130969824, 2130969825, 2130969879, 2130969880, 2130969881};
        // Three entries, with the same values as styleable_n5 at indices 1 and 2. Only index 0
        // differs, 16843958 here and 16842804 there.
        styleable_j5 = new int[]{16843958, 16844159, 2130969334};
        styleable_n5 = new int[]{16842804, 16844159, 2130969334};
        styleable_r5 = new int[]{2130968665, 2130968820, 2130969240};
        styleable_s5 = new int[]{2130969355, 2130969357, 2130969505, 2130969706, 2130969847};
        styleable_y5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        styleable_z5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968627, 2130968915, 2130969177, 2130969178, 2130969514, 2130969636, 2130969869};
        styleable_A5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969569, 2130969698};
        styleable_B5 = new int[]{2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450};
        styleable_C5 = new int[]{2130968630, 2130968633, 2130969005, 2130969490, 2130969492, 2130969543, 2130969574, 2130969575, 2130969576, 2130969890};
        styleable_D5 = new int[]{2130969517, 2130969520};
        styleable_E5 = new int[]{2130968639, 2130968955, 2130969251, 2130969451, 2130969491, 2130969641};
        styleable_F5 = new int[]{2130968975, 2130969252};
        styleable_G5 = new int[]{2130969749, 2130969750, 2130969751};
        styleable_H5 = new int[]{16843093, 16843097, 16843173, 2130969358, 2130969622};
        styleable_I5 = new int[]{2130968615, 2130968665, 2130969026, 2130969203, 2130969204, 2130969211, 2130969212, 2130969217, 2130969218, 2130969219, 2130969233, 2130969234, 2130969235, 2130969236, 2130969245, 2130969420};
        styleable_J5 = new int[]{2130969151, 2130969214, 2130969422, 2130969527, 2130969532, 2130969534, 2130969622, 2130969630};
        // Holds 36 entries, indices 0 to 35. The pair 2130969622 and 2130969630 sits at indices 30
        // and 31 here.
        styleable_K5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968715, 2130968992, 2130968993, 2130969016, 2130969026, 2130969151, 2130969204, 2130969208, 2130969210, 2130969211, 2130969212, 2130969213, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969232, 2130969234, 2130969236, 2130969238, 2130969420, 2130969622, 2130969630, 2130969700, 2130969701, 2130969702, 2130969703, 2130969870};
        styleable_s6 = new int[]{2130968817, 2130969747};
        styleable_t6 = new int[]{2130968646, 2130968997, 2130969002, 2130969003, 2130969333, 2130969409, 2130969417, 2130969496, 2130969509, 2130969522, 2130969598, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969871, 2130969872, 2130969873};
        styleable_u6 = new int[]{16843126, 16843465, 2130969524};
        styleable_v6 = new int[]{2130969684};
        styleable_w6 = new int[]{16842972, 16843551, 2130969296, 2130969491, 2130969912};
        styleable_x6 = new int[]{2130969390};
        styleable_z6 = new int[]{2130969429, 2130969904};
        styleable_A6 = new int[]{2130969526, 2130969533};
        styleable_B6 = new int[]{16842948, 16842987, 16842993, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969253, 2130969596, 2130969659, 2130969674};
        styleable_D6 = new int[]{2130969198};
        styleable_F6 = new int[]{2130968704};
        styleable_H6 = new int[]{16842804, 16843087, 16843088, 2130968665, 2130968976, 2130968979, 2130969026, 2130969141, 2130969159, 2130969505, 2130969696, 2130969697, 2130969845};
        // Holds 29 entries, indices 0 to 28. Seven values below 2130968579 come first, so an index
        // for the first higher value starts at 7.
        styleable_I6 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968631, 2130968632, 2130968648, 2130968655, 2130968665, 2130968822, 2130968905, 2130968978, 2130969146, 2130969151, 2130969159, 2130969179, 2130969250, 2130969577, 2130969578, 2130969610, 2130969611, 2130969612, 2130969704, 2130969713, 2130969902, 2130969913};
        styleable_J6 = new int[]{2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944};
        styleable_U6 = new int[]{2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130969622, 2130969630, 2130969696, 2130969697};
        styleable_V6 = new int[]{16843039, 16843040, 16843840, 2130968665, 2130968699, 2130968933, 2130969622, 2130969630};
        // Holds 30 entries, indices 0 to 29. Its values come in short consecutive groups, such as
        // 2130969819 to 2130969821, with gaps between them, so an entry's index cannot be worked
        // out from its value.
        styleable_b7 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969149, 2130969150, 2130969243, 2130969244, 2130969430, 2130969819, 2130969820, 2130969821, 2130969826, 2130969827, 2130969828, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969840, 2130969841, 2130969842, 2130969875, 2130969876, 2130969877, 2130969882, 2130969883, 2130969884};
        styleable_c7 = new int[]{2130969656, 2130969657, 2130969658};
        styleable_d7 = new int[]{16843039, 2130968613, 2130968634, 2130968662, 2130968665, 2130968666, 2130969026, 2130969410, 2130969622, 2130969630};
        styleable_o7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969564};
        styleable_p7 = new int[]{16842960, 2130968913};
        // Contents equal to styleable_h, but this is a separate array object built by its own
        // expression.
        styleable_q7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        styleable_r7 = new int[]{16843161};
        styleable_s7 = new int[]{2130968980};
        styleable_t7 = new int[]{16843044, 16843045, 16843074, 2130969642, 2130969667, 2130969714, 2130969715, 2130969717, 2130969829, 2130969830, 2130969831, 2130969874, 2130969886, 2130969887};
        // A single entry. The same value ends styleable_c5 at index 1 and styleable_P4 at index
        // 10.
        styleable_u7 = new int[]{2130969903};
        styleable_v7 = new int[]{16842754, 16842994, 16843087};
        // Holds 27 entries. 2130969740 and 2130969743 are not listed, so 2130969741 sits at index
        // 22 and 2130969744 at index 24, not at the positions their values alone would suggest.
        styleable_z7 = new int[]{2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969741, 2130969742, 2130969744, 2130969745, 2130969746};
        styleable_b8 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969129, 2130969138, 2130969752, 2130969807};
        styleable_p8 = new int[]{2130969802};
        // Holds 74 entries, indices 0 to 73, and 73 is the largest constant in the class. The pair
        // 2130969622 and 2130969630 sits at indices 62 and 63 here.
        styleable_r8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968956, 2130968957, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969054, 2130969055, 2130969059, 2130969153, 2130969154, 2130969155, 2130969156, 2130969162, 2130969163, 2130969164, 2130969165, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969552, 2130969553, 2130969554, 2130969566, 2130969567, 2130969568, 2130969622, 2130969630, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969710, 2130969711, 2130969712};
        styleable_M9 = new int[]{16842804, 2130969042, 2130969043};
        // Holds 30 entries. The values 2130968916 through 2130968921 sit at indices 5 to 10 here
        // but at 3 to 8 in styleable_a, two places apart.
        styleable_Q9 = new int[]{16842927, 16843072, 2130968738, 2130968830, 2130968831, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130969354, 2130969356, 2130969411, 2130969420, 2130969503, 2130969504, 2130969564, 2130969705, 2130969707, 2130969708, 2130969846, 2130969850, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969857, 2130969858};
        styleable_R9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665, 2130969639};
        styleable_S9 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969888};
        styleable_T9 = new int[]{16842960, 2130968654, 2130968909, 2130968910, 2130969021, 2130969252, 2130969488, 2130969543, 2130969675, 2130969889, 2130969891};
        styleable_U9 = new int[]{2130968913, 2130969590, 2130969591, 2130969592, 2130969593};
        styleable_V9 = new int[]{16842752, 16842970, 2130969528, 2130969531, 2130969817};
        styleable_W9 = new int[]{16842964, 2130968665, 2130968666};
        // A single entry, 16842948, which also opens styleable_C2, styleable_D2, styleable_F2,
        // styleable_z3 and styleable_B6 at index 0.
        styleable_X9 = new int[]{16842948};
        // The last assignment in the static block; once it completes, every styleable_ field
        // refers to its array. 16842960, its first entry, sits at index 0 here and in styleable_i,
        // at 1 in styleable_o3, and at 2 in styleable_y5 and styleable_z5.
        styleable_Y9 = new int[]{16842960, 16842994, 16842995};
    }
}
