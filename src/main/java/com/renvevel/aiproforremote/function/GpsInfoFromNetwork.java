/*
 * Parses a comma-separated GPS line from the network into a GpsInfo holding latitude, longitude,
 * speed and a validity flag. A shared singleton instance is created when the holder class first
 * loads.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.GpsInfo;

public class GpsInfoFromNetwork {
    public void Logd(String info)
    {
        Application.Logd(getClass().getCanonicalName(), info);
    }
    public static final String STR_COMMA = ",";
    public static final String STR_INFO_VALID = "A";
    public static final String STR_INFO_INVALID = "V";
    public static final int INFO_NUM = 17;
    private GpsInfoFromNetwork(){}

    public static class GpsInfoFromNetworkProduce
    {
        public static GpsInfoFromNetwork instance = new GpsInfoFromNetwork();
    }
    public static GpsInfoFromNetwork getInstance()
    {
        return GpsInfoFromNetworkProduce.instance;
    }
    /**
     * Reads latitude from field 2, longitude from field 4 and speed from field 5. Example:
     * "A,x,25.03,N,121.56,10.5" gives 25.03, 121.56, 10.5 and valid = true. If any field is
     * missing or not numeric, all three values become 0. strData must not be empty, because
     * charAt(0) is read outside the try.
     */
    public GpsInfo parseGPSInfoStr(String strData) {
        double dLatitude = 0,dLongitude = 0,dSpeed = 0;
        GpsInfo gpsInfo;
        String GPSDataArray[] = strData.split(STR_COMMA);
        try{
            dSpeed = Double.parseDouble(GPSDataArray[5]);
            dLatitude = Double.parseDouble(GPSDataArray[2]);
            dLongitude = Double.parseDouble(GPSDataArray[4]);
        }
        catch(Exception e){
            dSpeed = dLatitude = dLongitude = 0;
        }
        gpsInfo = new GpsInfo(dLatitude,dLongitude,dSpeed,(strData.charAt(0)==(char)'A'));
        return gpsInfo;
    }
    private double GPSPosDMS2Degree(int latDegreesInt, int latMinutesInt, double latSecondInt) {
        double GPSPos = 0;

        GPSPos += latDegreesInt;
        GPSPos +=(latMinutesInt/60);

        return GPSPos;
    }

}
