/*
 * Launches an explicit Intent to the given class from the given Context, first attaching a few
 * extras of one kind, or starts it for a result from an Activity with a request code. Every method
 * does nothing when the context is null. The String overloads all funnel into one private builder
 * that skips any extra whose key is null.
 */
package com.cyretix.anybox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 页面跳转的工具类
 */

public class ActivityUtils {
    //CI：Class+int
    public static void nextCI(Context activity, Class c, String key,int value){
        // A null context is skipped instead of throwing, so the caller gets no signal that nothing
        // was launched.
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            intent.putExtra(key,value);
            activity.startActivity(intent);
        }
    }
    //CB：Class+boolean
    public static void nextCB(Context activity, Class c, String key,boolean value){
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            intent.putExtra(key,value);
            activity.startActivity(intent);
        }
    }
    //C：Class
    public static void nextC(Context activity, Class c){
        // A null key makes the private builder attach no extras at all, so the empty value is
        // never stored.
        nextCS(activity, c,null,"");
    }
    //CS：Class+String
    public static void nextCS(Context activity, Class c,String key,String value){
        nextCS(activity, c,key,value,null,null,null);
    }
    //CS1：Class+String[]
    public static void nextCS(Context activity, Class c,String key,String... value){
        // Java prefers the fixed-arity overloads, so one value after the key, or four strings in
        // all, resolve to those instead. This overload routes the array through the second key
        // slot, where an array takes precedence over a single string.
        nextCS(activity, c,null,null,key,null,value);
    }
    //CS2：Class+String+String
    public static void nextCS(Context activity, Class c,String key1,String value1,String key2,String value2){
        nextCS(activity, c,key1,value1,key2,value2,null);
    }

    private static void nextCS(Context activity, Class c,String key1,String value1,String key2,String value2,String[] valueArray){
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            if(key1!=null){
                intent.putExtra(key1,value1);
            }
            if(key2!=null){
                // A non-null array wins over value2, so the varargs overload stores a String[]
                // extra under key2 and value2 is ignored.
                if(valueArray!=null){
                    intent.putExtra(key2,valueArray);
                }else {
                    intent.putExtra(key2,value2);
                }
            }
            activity.startActivity(intent);
        }
    }

    public static void nextCSe(Activity activity, Class c, String key, Serializable value) {
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            // The Serializable travels in a Bundle merged into the intent's extras, so the target
            // reads it under key from its extras.
            Bundle bundle = new Bundle();
            bundle.putSerializable(key,value);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
    public static void nextCP(Context activity, Class c, String key, Parcelable value) {
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            intent.putExtra(key,value);
            activity.startActivity(intent);
        }
    }
    //AR：Activity+requestCode
    public static void nextAR(Activity activity, Class c, int requestCode){
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            // The result comes back to this activity's onActivityResult with requestCode, so the
            // caller must handle that code there.
            activity.startActivityForResult(intent,requestCode);
        }

    }
    //AS:Activity+String+String
    public static void nextAS(Activity activity, Class c,String key
            ,String value,String key2,String value2,int requestCode){
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            if(key!=null){
                intent.putExtra(key,value);
            }
            if(key2!=null){
                intent.putExtra(key2,value2);
            }
            activity.startActivityForResult(intent,requestCode);
        }

    }
    //AS1:Activity+String
    public static void nextAS1(Activity activity, Class c,String key
            ,String value,int requestCode){
        if(activity!=null){
            Intent intent = new Intent(activity,c);
            if(key!=null){
                intent.putExtra(key,value);
            }
            activity.startActivityForResult(intent,requestCode);
        }

    }



}
