// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
package com.ixsafen.api.client.data;

public class Applicant {
    private final String id;

    public Applicant(String id) { this.id = id; }

    public String getId() { return id; }
}
