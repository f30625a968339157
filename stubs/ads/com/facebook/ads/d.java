// Stand-in for the Audience Network ad settings, under the name the app's code uses: a(String)
// (add a test device) does nothing.
package com.facebook.ads;

public class d {
    public static void a(String deviceHash) {
    }
}
