// Stand-in for the Audience Network ad listener, under the name the app's code uses; no ad calls it.
package com.facebook.ads;

public interface c {
    void a(a_2 ad);

    void a(a_2 ad, b error);

    void b(a_2 ad);

    void c(a_2 ad);
}
