// Stand-in for Facebook Audience Network's ad marker interface.
package com.facebook.ads;

public interface Ad {
}
