package u0;

import j0.m_2;

/**
 * Stand-in for the ad SDK's interstitial load callback: b() when loaded, a() when loading failed.
 */
public interface b_2 {
    void b(a_2 ad);

    void a(m_2 loadAdError);
}
