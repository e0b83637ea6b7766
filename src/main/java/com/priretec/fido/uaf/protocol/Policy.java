package com.priretec.fido.uaf.protocol;

/** UAF Policy: alternative sets of accepted authenticators, and the disallowed ones. */
public class Policy {
    private MatchCriteria[][] accepted;
    private MatchCriteria[] disallowed;

    public MatchCriteria[][] getAccepted() {
        return accepted;
    }

    public void setAccepted(MatchCriteria[][] accepted) {
        this.accepted = accepted;
    }

    public MatchCriteria[] getDisallowed() {
        return disallowed;
    }

    public void setDisallowed(MatchCriteria[] disallowed) {
        this.disallowed = disallowed;
    }
}
