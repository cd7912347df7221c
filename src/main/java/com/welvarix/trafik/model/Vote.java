/*
 * Holds one vote: its own id, the report it belongs to, and its direction.
 */
package com.welvarix.trafik.model;

public class Vote {
    private int voteId;
    private int reportId;
    /**
     * Null until setVoteType is called, because the constructor sets nothing.
     */
    private VoteType voteType;

    public Vote() {
    }

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public VoteType getVoteType() {
        return voteType;
    }

    public void setVoteType(VoteType voteType) {
        this.voteType = voteType;
    }
}
