/*
 * Carries four plain values, action, actionuid, actionid and routeid, with no logic. actionuid is
 * an int that defaults to 0, and the other three are null until set.
 */
package com.garririx.flawsweeper.entity;

public class PushMsgEntity {
    /**
     * Public, static and not final, so any code can reassign it, and the new value is seen by
     * every reader.
     */
    public static String ACTION_OPEN_APP = "openapp";

    private String action;
    private int actionuid;
    private String actionid;
    private String routeid;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActionuid() {
        return actionuid;
    }

    public void setActionuid(int actionuid) {
        this.actionuid = actionuid;
    }

    public String getActionid() {
        return actionid;
    }

    public void setActionid(String actionid) {
        this.actionid = actionid;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }
}
