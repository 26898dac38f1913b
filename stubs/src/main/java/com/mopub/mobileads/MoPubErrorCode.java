// Stand-in for the MoPub SDK's MoPubErrorCode (com.mopub.mobileads), which cannot be fetched here:
// the project only names the type in its banner listener.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
