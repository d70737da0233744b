package com.garririx.flawsweeper.auth;

import java.util.Date;

/**
 * One saved Set-Cookie string, as UserAuth reads it back: name, value and expiry.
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
