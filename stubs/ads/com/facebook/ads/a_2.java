// Stand-in for the Audience Network ad, under the name the app's code uses.
package com.facebook.ads;

public interface a_2 {
}
