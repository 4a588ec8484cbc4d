/*
 * Static helper that returns an Android system property value by name.
 */
package com.test.AlarmManager;

import android.os.SystemProperties;

public class mtkSystemProperties
{
    void mtkSystemProperties()
    {

    }

    public static String get(String name)
    {
        return SystemProperties.get(name);
    }
}
