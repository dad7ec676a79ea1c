/*
 * Writes and reads GPS coordinates in a JPEG's EXIF tags. Writing turns a decimal coordinate into
 * degree/minute/second rationals and takes the hemisphere from boolean flags. Reading turns those
 * rationals back into a decimal string without applying the hemisphere reference.
 */
package com.renvevel.aiproforremote.function;

import android.media.ExifInterface;

import java.io.IOException;

public class GPSInfoSettingForJEPG {
    private final static String LATITUDE_NORTH = "N";
    private final static String LATITUDE_SOUTH = "S";
    private final static String LONGITUDE_EAST = "E";
    private final static String LONGITUDE_WEST = "W";

    /**
     * Returns false if the file cannot be opened or the changed attributes cannot be saved.
     * saveAttributes rewrites the image file in place.
     */
    public static boolean setGPSInfo( String fileName, boolean bSouthLatitude,double dLatitude,boolean bEastLongitude,double dLongitude) {
        ExifInterface ef;
        try {
            ef = new ExifInterface(fileName);
        } catch (IOException e) {
            return false;
        }
        if (bSouthLatitude) {
            ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_SOUTH );
        } else {
            ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_NORTH );
        }
        // The decimal value is stored as degree/minute/second rational text; no sign
        // handling happens here.
        ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE , decimalToDMS(dLatitude));
        if (bEastLongitude) {
            ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_EAST );
        } else {

            ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_WEST );
        }
        ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE , decimalToDMS(dLongitude));

        try {
            ef.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        }

        return true;
    }

    /**
     * Returns null if the file cannot be opened and "" if the tag is missing or malformed. The
     * result carries no sign; the latitude reference is not read.
     */
    public static String getLatitude(String fileName){
        ExifInterface ef;
        try {
            ef = new ExifInterface(fileName);
        } catch (IOException e) {
            return null;
        }
        String strLatitude = "";
        String str1;
        str1 = ef.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        strLatitude = toDegree(str1);
        return  strLatitude;
    }

    public static String getLongitude(String fileName){
        ExifInterface ef;
        try {
            ef = new ExifInterface(fileName);
        } catch (IOException e) {
            return null;
        }

        String strLongtude = "";
        String str1;
        str1 = ef.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        strLongtude = toDegree(str1);
        return  strLongtude;

    }
    /**
     * Parses "d/dd,m/md,s/sd" into degrees + minutes/60 + seconds/3600. Example: "12/1,30/1,36/1"
     * gives 12 + 0.5 + 0.01 = "12.51". Any parse failure, including null input, returns "".
     */
    private static String toDegree(String strDegreeMinuteSecond) {
        String strDegree = "";
        try {
            String[] s0 = strDegreeMinuteSecond.split(",");
            String d0=s0[0].substring(0, s0[0].indexOf("/"));
            String d1 = s0[0].substring(s0[0].indexOf("/") + 1);
            double dDegree= Double.valueOf(d0) / Double.valueOf(d1);

            String s1 = s0[1].substring(0, s0[1].indexOf("/"));
            // Degrees and minutes are divided by their own denominators.
            String s11 = s0[1].substring(s0[1].indexOf("/") + 1);
            double dMinute = (Double.valueOf(s1) /60.0) / Double.valueOf(s11);

            String s20 = s0[2].substring(0, s0[2].indexOf("/"));
            String s21 = s0[2].substring(s0[2].indexOf("/") + 1);
            double dSecond = (Double.valueOf(s20) / 3600.0) / Double.valueOf(s21);

            strDegree = String.valueOf(dDegree + dMinute + dSecond);
        } catch (Exception e) {
        }
        return strDegree;
    }
    /**
     * Example: 37.7749 gives degrees 37, then 0.7749 × 60 = 46.494 gives 46 minutes, then 0.494 ×
     * 60 = 29.64 gives 29 seconds, so the result is "37/1,46/1,29/1". Seconds are truncated to
     * whole numbers. Degrees keep the input's sign, while minutes and seconds are made
     * non-negative.
     */
    private static String decimalToDMS(double coord){

        String output, degrees ;


        double mod = coord % 1;
        int intPart = (int) coord;

        degrees = String.valueOf(intPart);

        coord = mod * 60;
        mod = coord % 1;
        intPart = (int) coord;
        if (intPart < 0) {
            intPart *= -1;
        }

        String minutes = String.valueOf(intPart);

        coord = mod * 60;
        intPart = (int) coord;
        if (intPart < 0) {
            intPart *= -1;
        }
        String seconds = String.valueOf(intPart);
        output = degrees + "/1," + minutes+"/1," + seconds+"/1";
        return output;
    }
}
