// Stand-in for Facebook Audience Network (the served versions lack the 4.x calls): an ad.
package com.facebook.ads;

public interface Ad {
}
