// Stand-in for Facebook Audience Network (the served versions lack the 4.x calls): a load error.
// Loads never fail here, so none is made.
package com.facebook.ads;

public class AdError {
}
