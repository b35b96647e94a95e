// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.android.sdk.capture;

public final class IxsafenConfig {
    private final String token;
    private final String applicantId;

    private IxsafenConfig(String token, String applicantId) {
        this.token = token;
        this.applicantId = applicantId;
    }

    public static Builder builder() { return new Builder(); }

    public String getToken() { return token; }

    public String getApplicantId() { return applicantId; }

    public static final class Builder {
        private String token;
        private String applicantId;

        public Builder withToken(String token) { this.token = token; return this; }

        public Builder withApplicant(String applicantId) { this.applicantId = applicantId; return this; }

        public IxsafenConfig build() { return new IxsafenConfig(token, applicantId); }
    }
}
