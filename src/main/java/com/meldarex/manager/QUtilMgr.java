/*
 * Static helpers for the binary fields, display text and coordinates of a larger program. The byte
 * helpers read and write little-endian integers at an offset into a byte array; the overloads that
 * take a one-element pnOffset array write the index just past the field into it, so a caller can
 * chain reads through a record. The string readers decode EUC-KR text. The coordinate code
 * converts between longitude/latitude degrees and integer KATEC grid metres: a datum shift between
 * WGS84 and Bessel, plus transverse Mercator series on the Bessel ellipsoid, all driven by the
 * shared public static projection constants.
 */
package com.meldarex.manager;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

public class QUtilMgr {

    /**
     * Reads the eight bytes at offset, least significant first, and returns the folded int widened
     * to double; if the array is too short, the exception is caught and 0.0 comes back.
     */
    public static double doubleFromByte(byte data[], int offset) {
        double nReturn = 0.0;
        try {
            int index = offset;
            // int shift distances wrap modulo 32, so the upper four bytes fold onto the lower four
            int nTemp = (data[index++] & 0x000000ff);
            nTemp |= (data[index++] & 0x000000ff) << 8;
            nTemp |= (data[index++] & 0x000000ff) << 16;
            nTemp |= (data[index++] & 0x000000ff) << 24;
            nTemp |= (data[index++] & 0x000000ff) << 32;
            nTemp |= (data[index++] & 0x000000ff) << 40;
            nTemp |= (data[index++] & 0x000000ff) << 48;
            nTemp |= (data[index++] & 0x000000ff) << 56;
            nReturn = nTemp;
        } catch (Exception e) {
            nReturn = 0.0;
        }
        return nReturn;
    }

    /**
     * Same read as the two-argument form, but on success pnOffset[0] becomes offset + 8; on
     * failure it keeps its old value and 0.0 is returned.
     */
    public static double doubleFromByte(byte data[], int offset, int pnOffset[]) {
        double nReturn = 0.0;
        try {
            int index = offset;
            // int shift distances wrap modulo 32, so the upper four bytes fold onto the lower four
            int nTemp = (data[index++] & 0x000000ff);
            nTemp |= (data[index++] & 0x000000ff) << 8;
            nTemp |= (data[index++] & 0x000000ff) << 16;
            nTemp |= (data[index++] & 0x000000ff) << 24;
            nTemp |= (data[index++] & 0x000000ff) << 32;
            nTemp |= (data[index++] & 0x000000ff) << 40;
            nTemp |= (data[index++] & 0x000000ff) << 48;
            nTemp |= (data[index++] & 0x000000ff) << 56;
            nReturn = nTemp;
            pnOffset[0] = index;
        } catch (Exception e) {
            nReturn = 0.0;
        }
        return nReturn;
    }

    /**
     * Little-endian 32-bit read: bytes {0x01, 0x02, 0x00, 0x00} give 513. Each upper byte is
     * masked after the shift, so sign extension from a negative byte cannot spill into other bits.
     * A top byte of 0xFF still gives a negative int. Out-of-range access yields 0.
     */
    public static int intFromByte(byte data[], int offset) {
        int nReturn = 0;
        try {
            int index = offset;
            int nTemp = (data[index++] & 0x000000ff);
            nTemp |= (((int) data[index++]) << 8) & 0x0000ff00;
            nTemp |= (((int) data[index++]) << 16) & 0x00ff0000;
            nTemp |= (((int) data[index++]) << 24) & 0xff000000;
            nReturn = nTemp;
        } catch (Exception e) {
        }
        return nReturn;
    }

    /**
     * As the two-argument form; pnOffset[0] is set to offset + 4 only when all four bytes were
     * read.
     */
    public static int intFromByte(byte data[], int offset, int pnOffset[]) {
        int nReturn = 0;
        try {
            int index = offset;
            int nTemp = (data[index++] & 0x000000ff);
            nTemp |= (((int) data[index++]) << 8) & 0x0000ff00;
            nTemp |= (((int) data[index++]) << 16) & 0x00ff0000;
            nTemp |= (((int) data[index++]) << 24) & 0xff000000;
            nReturn = nTemp;
            pnOffset[0] = index;
        } catch (Exception e) {
        }
        return nReturn;
    }

    /**
     * Little-endian 16-bit read: {0x34, 0x12} gives 0x1234 = 4660. The compound |= narrows the int
     * expression back to short, so a high byte of 0x80 yields a negative value such as -32768.
     */
    public static short shortFromByte(byte data[], int offset) {
        short nReturn = 0;
        try {
            int index = offset;
            short nTemp = (short) (data[index++] & 0x00ff);
            nTemp |= (((short) data[index++]) << 8) & 0xff00;
            nReturn = nTemp;
        } catch (Exception e) {

        }
        return nReturn;
    }

    /**
     * Stores offset + 2 in pnOffset[0] on success; on an out-of-range read it returns 0 and leaves
     * pnOffset alone.
     */
    public static short shortFromByte(byte data[], int offset, int pnOffset[]) {
        short nReturn = 0;
        try {
            int index = offset;
            short nTemp = (short) (data[index++] & 0x00ff);
            nTemp |= (((short) data[index++]) << 8) & 0xff00;
            nReturn = nTemp;
            pnOffset[0] = index;
        } catch (Exception e) {
            nReturn = 0;
        }
        return nReturn;
    }

    /**
     * Decodes the whole array as EUC-KR and strips every carriage return. It then truncates at the
     * first NUL, so a zero-padded field such as "AB\0\0" becomes "AB". If the charset is
     * unavailable, the stack trace is printed and the result stays empty.
     */
    public static String stringFromByte(byte data[]) {
        String sReturn = "";
        try {
            sReturn = new String(data, "euc-kr");
            sReturn = sReturn.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NULL 문자는 제거한다.
        int nIndex = sReturn.indexOf("\0");
        if (nIndex >= 0)
            sReturn = sReturn.substring(0, nIndex);
        return sReturn;
    }

    /**
     * Decodes only length bytes from offset. Unlike the other two readers, it keeps any NUL
     * characters.
     */
    public static String stringFromByte(byte data[], int offset, int length) {
        String sReturn = "";
        try {
            sReturn = new String(data, offset, length, "euc-kr");
            sReturn = sReturn.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sReturn;
    }

    public static String stringFromByte(byte data[], int offset, int length, int pnOffset[]) {
        String sReturn = "";
        try {
            sReturn = new String(data, offset, length, "euc-kr");
            sReturn = sReturn.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NULL 문자는 제거한다.
        int nIndex = sReturn.indexOf("\0");
        // The offset advances by the full field length, not to the NUL, so fixed-width records
        // stay aligned for the next read.
        pnOffset[0] = offset + length;
        if (nIndex >= 0)
            sReturn = sReturn.substring(0, nIndex);
        return sReturn;
    }

    /**
     * Writes eight bytes, least significant first, from the int value and returns offset + 8. If
     * the array is too short, 0 is returned and any bytes already written stay in place.
     */
    public static int setByteWithDouble(byte data[], int offset, int value) {
        int nReturn = 0;
        try {
            int index = offset;
            data[index++] = (byte) (value & 0x000000ff);
            data[index++] = (byte) ((value >> 8) & 0x000000ff);
            data[index++] = (byte) ((value >> 16) & 0x000000ff);
            data[index++] = (byte) ((value >> 24) & 0x000000ff);
            data[index++] = (byte) ((value >> 32) & 0x000000ff);
            data[index++] = (byte) ((value >> 40) & 0x000000ff);
            data[index++] = (byte) ((value >> 48) & 0x000000ff);
            data[index++] = (byte) ((value >> 56) & 0x000000ff);
            nReturn = index;
        } catch (Exception e) {
        }
        return nReturn;
    }

    /**
     * Little-endian 32-bit write that returns the next free index (offset + 4) so calls can be
     * chained; 0 means the array was too short. The byte cast drops the sign bits that the
     * arithmetic shift copies into the top byte.
     */
    public static int setByteWithInt(byte data[], int offset, int value) {
        int nReturn = 0;
        try {
            int index = offset;
            data[index++] = (byte) (value & 0x000000ff);
            data[index++] = (byte) ((value & 0x0000ff00) >> 8);
            data[index++] = (byte) ((value & 0x00ff0000) >> 16);
            data[index++] = (byte) ((value & 0xff000000) >> 24);
            nReturn = index;
        } catch (Exception e) {
        }
        return nReturn;
    }

    /**
     * Writes the low byte, then the high byte, and returns offset + 2, or 0 when out of bounds.
     */
    public static int setByteWithShort(byte data[], int offset, short value) {
        int nReturn = 0;
        try {
            int index = offset;
            data[index++] = (byte) (value & 0x000000ff);
            data[index++] = (byte) ((value & 0x0000ff00) >> 8);
            nReturn = index;
        } catch (Exception e) {

        }
        return nReturn;
    }

    /**
     * Inserts dashes by length: ten characters split 3-3-4 ("0212345678" becomes "021-234-5678")
     * and eleven split 3-4-4 ("01012345678" becomes "010-1234-5678"). Other lengths are returned
     * unchanged. A null input throws inside the try and yields "".
     */
    public static String formatTelNumber(String strOriginTel) {
        String strTel = "";

        try {
            int nLen = strOriginTel.length();
            if (nLen == 10) {
                String strTel1 = strOriginTel.substring(0, 3);
                String strTel2 = strOriginTel.substring(3, 6);
                String strTel3 = strOriginTel.substring(6, 10);
                strTel = String.format("%s-%s-%s", strTel1, strTel2, strTel3);
            } else if (nLen == 11) {
                String strTel1 = strOriginTel.substring(0, 3);
                String strTel2 = strOriginTel.substring(3, 7);
                String strTel3 = strOriginTel.substring(7, 11);
                strTel = String.format("%s-%s-%s", strTel1, strTel2, strTel3);
            } else {
                strTel = strOriginTel;
            }
        } catch (Exception e) {
            strTel = "";
        }
        return strTel;
    }

    /**
     * Groups digits using the default locale, so 1234567 becomes "1,234,567" where a comma is the
     * grouping mark. The fraction-digit limit has no effect on an int argument.
     */
    public static String formatMoney(int nData) {
        String sMoney = "";

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(3);

        sMoney = nf.format(nData);
        return sMoney;
    }

    ////////// 좌표 변환 Katec 2 LonLat 시작///////////////////

    /************************************************************************************************************************************************
     * 				Katec 2 LonLat
     *************************************************************************************************************************************************/

    static class geoD {
        /**
         * Angles in radians, as produced and consumed by datumShift.
         */
        double lat;
        double lon;
    }

    /**
     * Set on each projection call from the ellipsoid's squared eccentricity; a nonzero value
     * selects the spherical branch. Because these fields are shared statics, concurrent
     * conversions can overwrite each other's setting.
     */
    static double m_dDstlnd;
    static double m_dSrclnd;


    /**
     * Bessel semi-axes in metres. They are public and non-final, so any change alters every later
     * conversion.
     */
    public static double besselA = 6377397.155;
    public static double besselB = 6356078.96325;
    public static double scaleFactor = 0.9999;
    /**
     * Projection origin in radians, because it is added to and subtracted from radian angles.
     */
    public static double originLon = 2.23402144255174;
    public static double originLat = 0.663225115757845;

    public static double falseNorthing = 600000.0;
    public static double falseEasting = 400000.0;

    /**
     * Used as kilometres per degree before the cosine-of-latitude scaling in ComparePositionRange.
     */
    public static final double EQUATOR = 111.3170997;
    /**
     * Base degrees added to the micro-degree offsets in the long overload of ComparePositionRange.
     */
    public static double LATITUDE = 33;
    public static double LONGITUDE = 125;

    public static final double PI = 3.14159265358979324;

    /**
     * Projected grid coordinates, truncated to whole metres.
     */
    public static class geodata {
        public int x;
        public int y;
    }

    /**
     * Holds longitude in x and latitude in y, in degrees, when returned by katecToLonLat.
     */
    public static class geodouble {
        public double x;
        public double y;
    }

    /**
     * Meridian arc length from the equator to lat (radians) on an ellipsoid of unit semi-major
     * axis. Callers multiply it by besselA to get metres.
     */
    static double meridianArc(double c0, double c2, double c4, double c6, double lat) {
        return c0 * lat - Math.sin(2 * lat) * c2 + Math.sin(4 * lat) * c4 - Math.sin(6 * lat) * c6;
    }

    /**
     * Leading series coefficient, expanding to 1 - e²/4 - 3e⁴/64 - 5e⁶/256; the other three supply
     * the sine terms of meridianArc.
     */
    static double meridianCoef0(double e2) {
        return 1 - 0.25 * e2 * (1 + e2 / 16 * (3 + 1.25 * e2));
    }

    static double meridianCoef2(double e2) {
        return 0.375 * e2 * (1 + 0.25 * e2 * (1 + 0.46875 * e2));
    }

    static double meridianCoef4(double e2) {
        return 0.05859375 * e2 * e2 * (1 + 0.75 * e2);
    }

    static double meridianCoef6(double e2) {
        return e2 * e2 * e2 * (35.0 / 3072);
    }

    static double eccentricityTerm(double ecc) {
        return Math.sqrt(Math.pow(1 + ecc, 1 + ecc) * Math.pow(1 - ecc, 1 - ecc));
    }

    /**
     * Clamps the argument to [-1, 1] so that rounding just past the limit (for example
     * 1.0000000001) gives π/2 instead of NaN.
     */
    static double safeAsin(double v) {
        return Math.asin(Math.abs(v) > 1 ? (v > 0 ? 1 : -1) : v);
    }

    // Datum shift between the WGS84 and Bessel ellipsoids; direction 1.0 goes from WGS84 to Bessel, -1.0 back
    static QUtilMgr.geoD datumShift(double lto_s, double lat_s, double direction) {
        // The source and target axes swap with direction, and the translation below changes sign,
        // so calling with -1.0 reverses a call with 1.0 to first order.
        double a1, a2, b1, b2;
        if (direction == 1.0) {
            a1 = 6378137.0;
            b1 = 6356752.3142;
            a2 = besselA;
            b2 = besselB;
        } else {
            a1 = besselA;
            b1 = besselB;
            a2 = 6378137.0;
            b2 = 6356752.3142;
        }

        final int xs1 = 128;
        final int ys1 = -481;
        final int zs1 = -664;

        double xs = direction * xs1;
        double ys = direction * ys1;
        double zs = direction * zs1;

        // e2 and the radii of curvature are taken from the source ellipsoid: rn along the meridian
        // and rE in the prime vertical. Both are evaluated at the input latitude.
        double e2 = 1 - (b1 / a1 * (b1 / a1));
        double da = a2 - a1;
        double df = (b1 / a1) - (b2 / a2);
        double rn = (a1 * (1 - e2)) / (Math.pow((1 - (e2 * Math.sin(lat_s) * Math.sin(lat_s))), 1.5));
        double rE = a1 / (Math.sqrt(1 - (e2 * Math.sin(lat_s) * Math.sin(lat_s))));

        // Latitude change from the axis translation plus the change in size and flattening. It is
        // divided by the meridian radius to give radians, and no height term is included.
        double dDeltaPhi = ((-xs * Math.sin(lat_s) * Math.cos(lto_s)) - (ys * Math.sin(lat_s) * Math.sin(lto_s))
                + (zs * Math.cos(lat_s)) + da * rE * e2 * Math.sin(lat_s) * Math.cos(lat_s) / a1
                + df * (rn / (b1 / a1) + rE * (b1 / a1)) * Math.sin(lat_s) * Math.cos(lat_s)) / rn;

        double dDeltaLamda = (-xs * Math.sin(lto_s) + ys * Math.cos(lto_s)) / ((rE * Math.cos(lat_s)));

        QUtilMgr.geoD grData = new QUtilMgr.geoD();
        grData.lat = lat_s + dDeltaPhi;
        grData.lon = lto_s + dDeltaLamda;
        return grData;
    }

    /**
     * Takes degrees and returns KATEC metres. The input is converted to radians, shifted from
     * WGS84 to Bessel, and then projected with the transverse Mercator series at scale factor
     * 0.9999 around originLon and originLat.
     */
    static QUtilMgr.geodata lonLatToKatec(double lon, double lat) {
        double eSquared = 1.0 - besselB / besselA * (besselB / besselA);
        double excentricitySQ = eSquared / (1 - eSquared);

        // The spherical path is taken only when the squared eccentricity is below 1e-5.
        if (eSquared < 1e-5)
            m_dDstlnd = 1.0;
        else
            m_dDstlnd = 0.0;

        double c0 = meridianCoef0(eSquared);
        double c2 = meridianCoef2(eSquared);
        double c4 = meridianCoef4(eSquared);
        double c6 = meridianCoef6(eSquared);

        double mO = besselA * meridianArc(c0, c2, c4, c6, originLat);

        geoD grData = datumShift(PI * lon / 180.0, PI * lat / 180.0, 1.0);

        double lto = grData.lon, lat_D = grData.lat;
        double l = lto - originLon;
        double s = Math.sin(lat_D);
        double c = Math.cos(lat_D);
        double ct, lst;
        // In the spherical case, a point 90 degrees of longitude from the central meridian cannot
        // be projected, so (-1, -1) is returned.
        if (m_dDstlnd != 0.0) {
            lst = c * Math.sin(l);
            if (Math.abs(Math.abs(lst) - 1) < 1e-10) {
                QUtilMgr.geodata point = new QUtilMgr.geodata();
                point.x = -1;
                point.y = -1;
                return point;
            }
        } else {
            lst = 0.0;
            ct = Math.acos(c * Math.cos(l) / Math.sqrt(1 - (lst * lst)));
            if (lto < 0.0)
                ct = -ct;
        }

        // ptA is the longitude difference scaled by cos(latitude). The series below expand in its
        // powers up to the fifth for easting and sixth for northing.
        double ptA = c * l;
        double ptASquared = ptA * ptA;
        double lt = excentricitySQ * c * c;
        double tn = Math.tan(lat_D);
        double tnSquared = tn * tn;

        double nu = besselA / Math.sqrt(1 - eSquared * s * s);
        double ml = besselA * meridianArc(c0, c2, c4, c6, lat_D);

        double ptX = (scaleFactor * nu * ptA * (1 + (ptASquared / 6.0) * (1 - tnSquared + lt + ((ptASquared / 20.0) * (5.0 - (18.0 * tnSquared) + (tnSquared * tnSquared) + (72.0 * lt) - (58.0 * excentricitySQ)))))) + falseEasting;

        double ptTemp = ml - mO + (nu * tn * ((0.5 + (ptASquared / 24.0) * (5 - tnSquared + (9.0 * lt) + (4.0 * (lt * lt)) + (ptASquared / 30.0) * (61.0 - (58.0 * tnSquared) + (tnSquared * tnSquared) + (600.0 * lt) - (330.0 * excentricitySQ)))) * ptASquared));
        // Northing measures the meridian arc from the origin latitude (mO) rather than from the
        // equator, then adds the false northing.
        double ptY = (scaleFactor * ptTemp) + falseNorthing;
        QUtilMgr.geodata point = new QUtilMgr.geodata();
        // The int cast truncates toward zero, dropping sub-metre precision.
        point.x = (int) (ptX);
        point.y = (int) (ptY);
        return point;
    }

    /**
     * Inverse of lonLatToKatec: KATEC metres in, WGS84 degrees out. It finds the footpoint
     * latitude, applies the inverse series, and then shifts the datum back.
     */
    static QUtilMgr.geodouble katecToLonLat(double ptX, double ptY) {
        double eSquared = 1 - (besselB / besselA * (besselB / besselA));
        double excentricitySQ = eSquared / (1 - eSquared);

        if (eSquared < 1e-5)
            m_dSrclnd = 1.0;
        else
            m_dSrclnd = 0.0;

        double c0 = meridianCoef0(eSquared);
        double c2 = meridianCoef2(eSquared);
        double c4 = meridianCoef4(eSquared);
        double c6 = meridianCoef6(eSquared);

        double mL = besselA * meridianArc(c0, c2, c4, c6, originLat);

        double f, lat_D, lto;
        // Spherical branch, taken only when the squared eccentricity is below 1e-5; its results
        // are overwritten by the general series when the iteration converges.
        if (m_dSrclnd != 0.0) {
            double e = Math.exp(ptX / (besselA * scaleFactor));
            double g = 0.5 * (e - 1.0 / e);
            double h = originLat + (ptY / (besselA * scaleFactor));
            double i = Math.cos(h);
            f = Math.sqrt((1.0 - i * i) / (1.0 + g * g));
            lat_D = safeAsin(f);
            if (h < 0.0)
                lat_D = -lat_D;

            if (g == 0.0 && i == 0.0) {
                lto = originLon;
            } else {
                lto = originLon + Math.atan(g / i);
            }
        }

        double x = ptX - falseEasting;
        double y = ptY - falseNorthing;
        // Removes the false origin and scale, giving the meridian arc length whose latitude is the
        // footpoint.
        double mLPrime = mL + y / scaleFactor;
        double ct = mLPrime / besselA;

        double cb = ct;

        double cc;
        boolean isConverged = false;
        // Fixed-point iteration solving c0·φ − c2·sin2φ + c4·sin4φ − c6·sin6φ = ct for φ, starting
        // from φ = ct. It allows at most seven passes and stops once a step is no larger than
        // 1e-10 radians.
        for (int i = 0; i <= 6; i++) {
            cc = (ct + (c2 * Math.sin(2.0 * cb)) - (c4 * Math.sin(4.0 * cb)) + (c6 * Math.sin(6.0 * cb))) / c0 - cb;
            cb = cb + cc;
            if (Math.abs(cc) <= 1e-10) {
                isConverged = true;
                break;
            }
        }

        // the footpoint latitude did not converge
        if (!isConverged) {
            QUtilMgr.geodouble point = new QUtilMgr.geodouble();
            point.x = -1.0;
            point.y = -1.0;
            return point;
        }

        // The series divides by cos and uses tan of the footpoint latitude, so it runs only
        // strictly inside ±π/2. Otherwise longitude falls back to the origin.
        if (Math.abs(cb) < (0.5 * PI)) {
            double scb = Math.sin(cb);
            double ccb = Math.cos(cb);
            double tcb = Math.tan(cb);

            double ccSquared = excentricitySQ * ccb * ccb;
            double tcbTwo = tcb * tcb;
            double tcbFour = tcbTwo * tcbTwo;

            double eSquaredB = (1.0 - (eSquared * scb * scb));
            double nuB = besselA / Math.sqrt(eSquaredB);

            double rhoB = nuB * (1 - eSquared) / eSquaredB;
            double dB = x / (nuB * scaleFactor);
            double dBSquared = dB * dB;
            double dBFour = dBSquared * dBSquared;
            f = nuB * tcb * dBSquared / rhoB;

            lat_D = cb - f * (0.5 - (dBSquared / 24.0) * (5.0 + (3.0 * tcbTwo) + (10.0 * ccSquared) - (4.0 * ccSquared * ccSquared) - (9.0 * excentricitySQ) - (dBSquared / 30.0) * (61.0 + (90.0 * tcbTwo) + (298.0 * ccSquared) + (45.0 * tcbFour) - (252 * excentricitySQ) - (3.0 * (ccSquared * ccSquared)))));
            lto = originLon + ((1.0 - (dBSquared / 6) * (1.0 + (2.0 * tcbTwo) + ccSquared - (dBSquared / 20.0) * ((2.5 * ccSquared) + (28.0 * tcbTwo) - (3.0 * (ccSquared * ccSquared)) + (8.0 * excentricitySQ) + (24.0 * tcbFour)))) * dB / ccb);
        } else {
            cc = Math.sin(y);
            lat_D = 0.5 * PI * cc;
            lto = originLon;
        }

        // Reverses the forward datum shift, from Bessel back to WGS84.
        QUtilMgr.geoD grData = datumShift(lto, lat_D, -1.0);

        QUtilMgr.geodouble point = new QUtilMgr.geodouble();
        // Radians back to degrees: x carries longitude and y latitude.
        point.x = grData.lon * 180 / PI;
        point.y = grData.lat * 180 / PI;

        return point;

    }

    /**
     * Integer grid coordinates are widened to double before conversion.
     */
    public static geodouble Katec2LonLat(int x, int y) {
        return katecToLonLat(x, y);
    }

    public static geodata LonLat2Katec(double lon, double lat) {
        return lonLatToKatec(lon, lat);
    }

    /**
     * Approximate distance in whole metres between two points given in degrees. The Euclidean
     * degree difference is scaled by the kilometres per degree at latitude dY. Example: at dY =
     * 37, the factor is about 111.317 × 0.7986 ≈ 88.90, so a 0.001-degree gap gives about 88.9 m,
     * returned as 88.
     */
    public static int ComparePositionRange(double dX, double dY, double dLongtitude, double dLatitude) {

        double temX = 0.0, temY = 0.0;

        double kmPerDegree = EQUATOR * Math.cos(PI * dY / 180);

        temX = dLongtitude - dX;
        temY = dLatitude - dY;
        double distance = temX * temX;
        distance += temY * temY;
        distance = Math.sqrt(distance) * kmPerDegree * 1000;

        return (int) distance;
    }

    /**
     * Inputs are micro-degree offsets from LONGITUDE and LATITUDE: nX = 2000000 means 127.0
     * degrees and nY = 4000000 means 37.0. After that conversion, the distance is computed as in
     * the double overload.
     */
    public static int ComparePositionRange(long nX, long nY, long nLongtitude, long nLatitude) {

        double dX = nX/1000000.0 + LONGITUDE;
        double dY = nY/1000000.0 + LATITUDE;
        double dLongtitude = nLongtitude/1000000.0 + LONGITUDE;
        double dLatitude = nLatitude/1000000.0 + LATITUDE;

        double temX = 0.0, temY = 0.0;

        double kmPerDegree = EQUATOR * Math.cos(PI * dY / 180);

        temX = dLongtitude - dX;
        temY = dLatitude - dY;
        double distance = temX * temX;
        distance += temY * temY;
        distance = Math.sqrt(distance) * kmPerDegree * 1000;

        return (int) distance;
    }
}
