/*
 * Keeps one Volley request queue for the whole process. The queue is built on first request, bound
 * to the application context so it does not hold an activity, and the synchronized getter stops
 * two threads from each building one.
 */
package com.spinwheel.africa.c;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHolder {
    public static VolleyHolder instance = new VolleyHolder();
    private RequestQueue requestQueue;

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
