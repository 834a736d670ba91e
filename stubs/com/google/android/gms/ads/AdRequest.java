// Stand-in for the ads SDK (stubs/, see README): no ad server is here, so an ad never loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
