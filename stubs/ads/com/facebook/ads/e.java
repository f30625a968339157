// Stand-in for the Audience Network banner size, under the name the app's code uses.
package com.facebook.ads;

public class e {
    public static final e c = new e();
}
