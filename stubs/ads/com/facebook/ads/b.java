// Stand-in for the Audience Network ad error, under the name the app's code uses.
package com.facebook.ads;

public class b {
}
