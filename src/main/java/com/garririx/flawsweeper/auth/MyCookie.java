package com.garririx.flawsweeper.auth;

import java.util.Date;

/**
 * One cookie read back from a stored "name=value; expires=..." string.
 */
public class MyCookie {
    private String name;
    private String value;
    private Date expires;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }
}
