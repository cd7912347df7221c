/*
 * Holds two lists of User for a ranking: one named last15 and one for all time. The constructor
 * starts both lists empty, so the getters return non-null lists until a setter passes in null.
 */
package com.welvarix.trafik.model;

import java.util.ArrayList;
import java.util.List;

public class TopReporters {
    private List<User> last15;
    private List<User> allTime;

    public TopReporters() {
        last15 = new ArrayList<>();
        allTime = new ArrayList<>();
    }

    public List<User> getLast15() {
        return last15;
    }

    public void setLast15(List<User> last15) {
        this.last15 = last15;
    }

    public List<User> getAllTime() {
        return allTime;
    }

    public void setAllTime(List<User> all) {
        this.allTime = all;
    }
}
