/*
 * Gathers device facts into a static string map: CPU architecture, SDK level, model, screen
 * resolution in pixels and phone/tablet class. detectCapabilities must run first to replace the
 * empty defaults. After that, isUnitySupported and getDeviceCapabilitiesAsRequestParams read the
 * map.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceCapabilities {
    public static final String CPU_ARCHITECTURE = "cpu";
    public static final String ANDROID_VERSION = "drdver";
    public static final String DEVICE_RESOLUTION = "res";
    public static final String DEVICE_MODEL = "device";
    public static final String DEVICE_TYPE = "device_type";
    
    /**
     * Empty defaults give every key a value before detection runs.
     */
    static Map<String, String> mCapabilities = new HashMap<String, String>(){{
        put(CPU_ARCHITECTURE, "");
        put(ANDROID_VERSION, "");
        put(DEVICE_RESOLUTION, "");
        put(DEVICE_MODEL, "");
        put(DEVICE_TYPE, "");
    }};
    
    public static boolean isUnitySupported(){
      // True when the architecture contains armv7, for example "armv7l".
      return mCapabilities.get(CPU_ARCHITECTURE).contains("armv7");
    }
    
    /**
     * Joins the entries as key=value pairs separated by &, for example "cpu=armv7l&res=1080x1920".
     * Pairs follow HashMap iteration order, which is not fixed, and values are written as stored.
     */
    public static String getDeviceCapabilitiesAsRequestParams(){
        String retValue = "";
        boolean add = false;
        for(Map.Entry<String, String> e: mCapabilities.entrySet()){
            String key = e.getKey();
            String value = e.getValue();
            if(add){
                retValue += "&";
            }
            retValue += key+"="+value;
            add = true;
        }
              
        return retValue;        
    }

    public static void detectCapabilities(Activity activity){
        // Clearing removes the defaults, so if a step throws, only the keys put before it remain.
        mCapabilities.clear();
        try{
            // CPU architecture
            String architecture = System.getProperty("os.arch");
            architecture = architecture.toLowerCase();
            mCapabilities.put(CPU_ARCHITECTURE, architecture);
    
    
            // Android version
            int androidVersion = Build.VERSION.SDK_INT;
            mCapabilities.put(ANDROID_VERSION, String.valueOf(androidVersion));
    
            // Device model
            String deviceModel = getDeviceModel();
            // A model such as "MAKER X1" becomes "MAKER_X1".
            deviceModel = deviceModel.replaceAll(" ", "_");
            mCapabilities.put(DEVICE_MODEL, deviceModel);
    
            // Device resolution
            Point size = new Point();
            WindowManager w = activity.getWindowManager();
            int screenWidth;
            int screenHeight;
            // Display.getSize exists from API 13; older releases use the display's own width and
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                w.getDefaultDisplay().getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                Display d = w.getDefaultDisplay();
                screenWidth = d.getWidth();
                screenHeight = d.getHeight();
            }
            mCapabilities.put(DEVICE_RESOLUTION, screenWidth + "x" + screenHeight);
                
            //check the device type
            String deviceType = getDeviceType(activity);
            mCapabilities.put(DEVICE_TYPE, deviceType);
        }catch(Exception ex){
        	AdUtils.log("Problem determining device capabilities");
        	ex.printStackTrace();
        }
        
    }

    static String getDeviceType(Context ctx) {

        String ret = "phone";
        // The size bits of screenLayout at LARGE or above, which includes XLARGE, classify the
        // device as a tablet.
        if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ret = "tablet";
        }
        return ret;
    }
    static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();

        // The manufacturer is prefixed only when the model lacks it: MAKER with X1 gives "MAKER
        // X1", while MAKER with "MAKER X1" stays "MAKER X1".
        if(!model.startsWith(manufacturer)) {
            return manufacturer  + " " + model;
        }
        return model;
    }
}
