/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.auth;

public class ProfileRequest {
    String displayName;
    String photoUrl;

    public static class Builder {
        private final ProfileRequest myRequest = new ProfileRequest();

        public Builder setDisplayName(String displayName) {
            myRequest.displayName = displayName;
            return this;
        }

        public Builder setPhotoUrl(String photoUrl) {
            myRequest.photoUrl = photoUrl;
            return this;
        }

        public ProfileRequest build() {
            return myRequest;
        }
    }
}
