// Stand-in for libGDX's ApplicationListener (obfuscated b_2): what the backend runs.
package com.badlogic.gdx;

public interface b_2 {
    /** create */
    void a();

    /** resize */
    void a(int width, int height);

    /** render a frame */
    void b();

    /** pause */
    void c();

    /** resume */
    void d();

    /** dispose */
    void e();
}
