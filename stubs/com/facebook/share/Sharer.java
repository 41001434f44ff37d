// Stand-in for the Facebook SDK's sharer, whose result the share callback receives.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
